/*
 * Holds a versioned list of profiles, each with optional scan settings and a file-name rule, and
 * renders them as nested JSON. Each level builds its own object and calls the next level's toJson,
 * from ProfileList to Profile to ScanSettings to FileNameRule. Each level catches its own
 * exceptions, prints them and returns the keys added so far, so a bad value yields a partial
 * object instead of an error. Many optional keys are written only when a list or string is
 * non-empty or a number lies in a set range.
 */
package app.aldenix;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileList implements Serializable
{
	private int version;
	/**
	 * Raw list. toJson casts it to List<Profile>, so every element must be a Profile.
	 */
	private List profiles;
	/**
	 * Stored and returned by getMode, but toJson writes only version and profiles.
	 */
	private int mode;

	public ProfileList(int version, int mode, List profiles) {
		this.version = version;
		this.profiles = profiles;
		this.mode = mode;
	}

	public List getProfiles() {
		return profiles;
	}

	public int getMode() {
		return mode;
	}
	public int getVersion(){
		return version;
	}


	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("version", version);
			// A null or empty list leaves out the profiles key, so the result holds only version.
			if(profiles != null && !profiles.isEmpty()) {
				JSONArray targetProfiles = new JSONArray();
				// A non-Profile element throws ClassCastException, which the catch below handles.
				// Because the put comes after the loop, no profiles key is added in that case.
				for(Profile target : (List<Profile>) profiles) {
					targetProfiles.put(target.toJson());
				}
				json.put("profiles", targetProfiles);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * A single profile. toJson writes every scalar field and nests the scan settings when they are
	 * present.
	 */
	public static class Profile implements Serializable
	{
		private String userId;
		private String profileId;
		private String profileName;
		private String profileDescription;
		private String destination;
		private int profileRevision;
		private String colorCode;
		private int iconId;
		private int classificationType;
		private boolean useDefault;
		private int profileType;
		private int scanLimit;
		/**
		 * May be null, and can be replaced later through setTemporaryScanInfo. It decides whether
		 * temporary_scan_info is written.
		 */
		private ScanSettings temporaryScanInfo;


		public Profile(String userId, String profileId, String profileName, String profileDescription, String destination, int profileRevision, String colorCode, int iconId,
					   int classificationType, boolean useDefault, int profileType, int scanLimit, ScanSettings temporaryScanInfo, AbstractOption destinationOption) {
			this.userId = userId;
			this.profileId = profileId;
			this.profileName = profileName;
			this.profileDescription = profileDescription;
			this.destination = destination;
			this.profileRevision = profileRevision;
			this.colorCode = colorCode;
			this.iconId = iconId;
			this.classificationType = classificationType;
			this.useDefault = useDefault;
			this.profileType = profileType;
			this.scanLimit = scanLimit;
			this.temporaryScanInfo = temporaryScanInfo;
		}

		public int getClassificationType() {
			return classificationType;
		}

		public void setTemporaryScanInfo(ScanSettings temporaryScanInfo){
			this.temporaryScanInfo = temporaryScanInfo;
		}

		public void setUserId(String userId)
		{
			this.userId = userId;
		}
		public String getProfileId() {
			return profileId;
		}

		public ScanSettings getTemporaryScanInfo(){
			return temporaryScanInfo;
		}

		public String getUserId(){
			return this.userId;
		}

		/**
		 * org.json removes a key when its value is null, so a null string field such as userId or
		 * destination leaves its key out.
		 */
		public JSONObject toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("user_id", userId);
				json.put("prof_id", profileId);
				json.put("prof_name", profileName);
				json.put("prof_desc", profileDescription);
				json.put("destination", this.destination);

				json.put("prof_revision", profileRevision);
				json.put("color_code", colorCode);
				json.put("icon_id", iconId);
				json.put("classification_type", classificationType);
				json.put("use_default", useDefault);
				json.put("prof_type", profileType);
				json.put("scan_limit", scanLimit);
				// Without attached settings the key is left out entirely, not written as null.
				if(temporaryScanInfo != null) {
					json.put("temporary_scan_info", temporaryScanInfo.toJson());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return json;
		}

		public abstract static class AbstractOption implements Serializable
		{
		}

		/**
		 * Each chosen value is paired with an optional raw *Select list. toJson casts those lists
		 * to List<String>, except manualCombineSelect, which it casts to List<Boolean>.
		 */
		public static class ScanSettings implements Serializable
		{
			private String colorMode;
			private List colorModeSelect;
			private int binaryDensity;
			private String paperHandling;
			private List paperHandlingSelect;
			private String resolution;
			private List resolutionSelect;
			private String fileFormat;
			private List fileFormatSelect;
			private boolean longPage;
			private String feed;
			private List feedSelect;
			private int rotate;
			private boolean blankPage;
			private int compress;
			private int paperSize;
			private int scanMode;
			private int reduceBleedThrough;
			private int carrierSheet;
			private int carrierSheetUniteSize;
			private int carrierSheetCropSize;
			private int reduceVerticalLine;
			/**
			 * Optional. When it is null, file_name_rule is left out.
			 */
			private FileNameRule fileNameRule;
			private String pdfFileSplit;
			private List pdfFileSplitSelect;
			private boolean manualCombine;
			private List manualCombineSelect;
			private boolean paperProtection;

			public ScanSettings(String colorMode, List colorModeSelect, int binaryDensity, String paperHandling, List paperHandlingSelect, String resolution, List resolutionSelect,
								String fileFormat, List fileFormatSelect, boolean longPage, String feed, List feedSelect, int rotate, boolean blankPage, int compress,
								int paperSize, int scanMode, int reduceBleedThrough, int carrierSheet, int carrierSheetUniteSize, int carrierSheetCropSize, int reduceVerticalLine, FileNameRule fileNameRule,
								String pdfFileSplit, List pdfFileSplitSelect, boolean manualCombine, List manualCombineSelect, boolean paperProtection) {
				this.colorMode = colorMode;
				this.colorModeSelect = colorModeSelect;
				this.binaryDensity = binaryDensity;
				this.paperHandling = paperHandling;
				this.paperHandlingSelect = paperHandlingSelect;
				this.resolution = resolution;
				this.resolutionSelect = resolutionSelect;
				this.fileFormat = fileFormat;
				this.fileFormatSelect = fileFormatSelect;
				this.longPage= longPage;
				this.feed = feed;
				this.feedSelect = feedSelect;
				this.rotate = rotate;
				this.blankPage = blankPage;
				this.compress = compress;

				this.paperSize = paperSize;
				this.scanMode = scanMode;
				this.reduceBleedThrough = reduceBleedThrough;
				this.carrierSheet = carrierSheet;
				this.carrierSheetUniteSize = carrierSheetUniteSize;
				this.carrierSheetCropSize = carrierSheetCropSize;
				this.reduceVerticalLine = reduceVerticalLine;
				this.fileNameRule = fileNameRule;

				this.pdfFileSplit = pdfFileSplit;

				this.pdfFileSplitSelect = pdfFileSplitSelect;
				this.manualCombine = manualCombine;
				this.manualCombineSelect = manualCombineSelect;
				this.paperProtection = paperProtection;
			}

			public int getBinaryDensity() {
				return binaryDensity;
			}

			public void setFeed(String value){
				feed = value;
			}

			public void setLongPage(boolean value) {
				longPage = value;
			}

			public int getCarrierSheet() {
				return carrierSheet;
			}

			public String getColorMode()
			{
				return colorMode;
			}

			public int getCompress()
			{
				return compress;
			}

			public String getFeed() {
				return feed;
			}

			public String getFileFormat() {
				return fileFormat;
			}

			public String getPaperHandling() {
				return paperHandling;
			}

			public boolean isPaperProtection()
			{
				return this.paperProtection;
			}

			public int getPaperSize() {
				return paperSize;
			}

			public int getReduceBleedThrough() {
				return reduceBleedThrough;
			}

			public int getReduceVerticalLine() {
				return reduceVerticalLine;
			}

			public String getResolution() {
				return resolution;
			}

			public int getRotate() {
				return rotate;
			}

			public int getScanMode() {
				return scanMode;
			}

			public boolean isBlankPage() {
				return blankPage;
			}

			public boolean isLongPage() {
				return longPage;
			}

			/**
			 * Writes keys in a fixed order. An exception partway, for example a non-String element
			 * in a select list, stops writing, and every later key is missing from the returned
			 * object.
			 */
			public JSONObject toJson() {
				JSONObject json = new JSONObject();
				try {
					json.put("color_mode", colorMode);
					json.put("binary_density", binaryDensity);
					// Each select list becomes an array only when it is non-null and non-empty.
					// Otherwise its key is left out.
					if(colorModeSelect != null && !colorModeSelect.isEmpty()) {
						JSONArray colorModeArray = new JSONArray();
						for(String color : (List<String>) colorModeSelect) {
							colorModeArray.put(color);
						}
						json.put("color_mode_select", colorModeArray);
					}

					json.put("paper_handling", paperHandling);
					if(paperHandlingSelect != null && !paperHandlingSelect.isEmpty()) {
						JSONArray paperHandlingArray = new JSONArray();
						for(String handling : (List<String>) paperHandlingSelect) {
							paperHandlingArray.put(handling);
						}
						json.put("paper_handling_select", paperHandlingArray);
					}
					json.put("resolution", resolution);
					if(resolutionSelect != null && !resolutionSelect.isEmpty()) {
						JSONArray resolutionArray = new JSONArray();
						// The loop variable hides the resolution field, but the field was already
						// written above.
						for(String resolution : (List<String>) resolutionSelect) {
							resolutionArray.put(resolution);
						}
						json.put("resolution_select", resolutionArray);
					}

					// file_format is written only when it is among the allowed formats. For
					// example, fileFormat X with select [X, Y] writes it, but a null list, or
					// select [Y], leaves it out.
					if (fileFormatSelect != null && fileFormatSelect.contains(fileFormat)) {
						json.put("file_format", fileFormat);
					}

					// The allowed list is written whenever it is non-empty, even when file_format
					// itself was left out.
					if(fileFormatSelect != null && !fileFormatSelect.isEmpty()) {
						JSONArray fileFormatArray = new JSONArray();
						// The loop variable hides the fileFormat field. Code inside this loop that
						// needs the field must use this.fileFormat.
						for(String fileFormat : (List<String>) fileFormatSelect) {
							fileFormatArray.put(fileFormat);
						}
						json.put("file_format_select", fileFormatArray);
					}

					json.put("long_page", longPage);

					json.put("feed", feed);
					if(feedSelect != null && !feedSelect.isEmpty()) {
						JSONArray feedArray = new JSONArray();
						// Here too the loop variable hides the feed field, which was already
						// written above.
						for(String feed : (List<String>) feedSelect) {
							feedArray.put(feed);
						}
						json.put("feed_select", feedArray);
					}

					json.put("rotate", rotate);
					json.put("blank_page", blankPage);

					json.put("compress", compress);
					json.put("paper_size", paperSize);

					json.put("scan_mode", scanMode);
					json.put("reduce_bleed_through", reduceBleedThrough);
					json.put("carrier_sheet", carrierSheet);
					// Only values 0 through 3 are written. For example, -1 or 4 leaves the key
					// out.
					if (carrierSheetUniteSize >= 0 && carrierSheetUniteSize <= 3) {
						json.put("carrier_sheet_unite_size", carrierSheetUniteSize);
					}

					// Only 0 or 1 is written. Any other value, such as 2 or -1, leaves the key
					// out.
					if(carrierSheetCropSize == 0 || carrierSheetCropSize == 1) {
						json.put("carrier_sheet_crop_size", carrierSheetCropSize);
					}

					// Same rule as the crop size: only 0 or 1 reaches the JSON.
					if(reduceVerticalLine == 0 || reduceVerticalLine == 1) {
						json.put("reduce_vertical_line", reduceVerticalLine);
					}

					if (fileNameRule != null) {
						json.put("file_name_rule", fileNameRule.toJson());
					}

					// TextUtils.isEmpty is true for both null and an empty string, so either one
					// leaves pdf_file_split out.
					if(!TextUtils.isEmpty(pdfFileSplit)) {
						json.put("pdf_file_split", pdfFileSplit);
					}

					if(pdfFileSplitSelect != null && !pdfFileSplitSelect.isEmpty()) {
						JSONArray pdfFileSplitArray = new JSONArray();
						for(String pdf : (List<String>) pdfFileSplitSelect) {
							pdfFileSplitArray.put(pdf);
						}
						json.put("pdf_file_split_select", pdfFileSplitArray);
					}

					// manual_combine depends on its list. With a null or empty
					// manualCombineSelect, neither key is written, even when manualCombine is
					// true.
					if(manualCombineSelect != null && !manualCombineSelect.isEmpty()) {
						json.put("manual_combine", manualCombine);

						JSONArray manualCombineArray = new JSONArray();
						// Elements must be Boolean. The loop variable hides the manualCombine
						// field, which was already written just above.
						for(Boolean manualCombine : (List<Boolean>) manualCombineSelect) {
							manualCombineArray.put(manualCombine);
						}
						json.put("manual_combine_select", manualCombineArray);
					}

					// Always written, whatever was skipped above, unless an earlier exception
					// ended the method.
					json.put("paper_protection", paperProtection);

				} catch (Exception e) {
				    e.printStackTrace();
				}

				return json;
			}

			/**
			 * Describes how output file names are built. Each of its three values is written only
			 * when it passes its own check.
			 */
			public static class FileNameRule implements Serializable {
				private int kind;
				private String prefix;
				private int dateFormat;

				public FileNameRule(int kind, String prefix, int dateFormat) {
					this.kind = kind;
					this.prefix = prefix;
					this.dateFormat = dateFormat;
				}

				/**
				 * Every key is optional. For example, kind 0, an empty prefix and dateFormat 0
				 * give an empty object, while kind 2, prefix P and dateFormat 3 give all three
				 * keys.
				 */
				public JSONObject toJson() {
					JSONObject json = new JSONObject();
					try {
						// Kinds other than 1 and 2, including 0, are left out.
						if (kind == 1 || kind == 2) {
							json.put("kind", kind);
						}

						if(!TextUtils.isEmpty(prefix)) {
							json.put("prefix", prefix);
						}

						// Zero or negative date formats are left out.
						if (dateFormat > 0) {
							json.put("date_format", dateFormat);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return json;
				}
			}
		}
	}
}
