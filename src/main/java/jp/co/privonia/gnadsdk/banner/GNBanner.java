/*
 * Holds one banner ad: its zone id, HTML tag, refresh cycle, browser type, close-button settings
 * and, for mediated ads, an adapter class name and ids. The tag constructors go through
 * setGNBanner, which normalizes the cycle and reads marker strings in the tag to set tag_type and
 * tag_subtype; the mediation constructor sets only identifiers. fromJson updates a caller's list
 * in place from an "ads" reply, extractMediationBanner builds a fresh list from a "zones" reply,
 * and requestImp reports an impression on a background thread.
 */
package jp.co.privonia.gnadsdk.banner;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.common.GNSHttpConnection;
import jp.co.privonia.gnadsdk.internal.mediation.GNSAladdinApiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GNBanner 
{
	    private static final String KEY_ADS                = "ads";
	    private static final String KEY_CYCLE              = "cycle"; 
	    private static final String KEY_BROWSER_TYPE       = "browser_type";
	    private static final String KEY_JS_TAG             = "js_tag";
	    private static final String KEY_DETECTABLE         = "detectblank";
	    private static final String TAG = "GNBanner";

	    /**
	     * Page wrapper passed to String.format: each %% becomes a literal percent in the CSS and
	     * %s receives the decoded tag.
	     */
	    protected static final String HTML_FORMAT =
			"<html><head><style type=\"text/css\">html, body{height: 100%%;} body{padding: 0px; margin: 0px;}img{width:100%%; height: auto;} </style></head><body>%s</body></html>";

	    
	    
	    /**
	     * Package-visible so GNAdViewRequest can read zoneid and reset cycle directly.
	     */
	    String zoneid;
	    String tag;  
	    boolean isDetectable; 
	    /**
	     * Milliseconds after setGNBanner, either 0 or between 15000 and 120000.
	     */
	    int cycle;
	    GNBrowserType browserType;

	    private String mediationClassName = "";
	    private String mediationParameter = "";
	    private String mediationLabel = "";
	    public String externalLinkId = "";
	    public String externalLinkMediaId = "";
	    public String impURL = "";

	    private int tag_type   = 0;
	    private int tag_subtype = 0;

    /**
     * Set by the JSON parsers; true only when color is non-empty and both sizes are positive.
     */
    public Boolean showCloseButton = false;
    public int closeButtonWidth = 0;
    public int closeButtonHeight = 0;
    public String closeButtonColor = "";


	    
		protected GNBanner(String zoneid, int cycle, int browserType, String tag, boolean isDetectable) {
			 this.zoneid = zoneid;
			 setGNBanner(cycle, browserType, tag, isDetectable);
		}
		/**
		 * Leaves zoneid null; fromJson uses this form for the banners it appends.
		 */
		protected GNBanner(int cycle, int browserType, String tag, boolean isDetectable) { 
			 setGNBanner(cycle, browserType, tag, isDetectable);
		}

	/**
	 * Mediation form: tag, cycle and browserType stay unset and tag_type stays 0 until the caller
	 * sets it.
	 */
	public GNBanner(String zoneid, String mediationClassName, String externalLinkId, String externalLinkMediaId, String impURL){
			this.zoneid = zoneid;
			this.mediationClassName = mediationClassName;
			this.externalLinkId = externalLinkId;
			this.externalLinkMediaId = externalLinkMediaId;
			this.impURL = impURL;
	}

	/**
	 * Merges a server reply into currentAds by position and returns that same list object.
	 */
	static ArrayList<GNBanner> fromJson(String jsonStr, ArrayList<GNBanner> currentAds) throws GNSException 
	{

	            JSONObject jsonObject;
	            JSONArray adsArray;
	            int count;

				try {
	                jsonObject = new JSONObject(jsonStr);
	                adsArray = jsonObject.getJSONArray(KEY_ADS);
		            count = adsArray.length();
				} catch (JSONException ex) {
					throw new GNSException(30002, ex.getMessage());
				}

		        // An empty ads array is error 30003, while a malformed reply or missing key is
		        // 30002.
		        if(count < 1) {
	                throw new GNSException(30003);
	            }

                // Size before merging; indexes below it reuse existing banners.
                int length = currentAds.size();
		        try {
		            for (int i = 0; i < count; i++) {
		                JSONObject adObject = adsArray.getJSONObject(i);

		                // Body decode from UTF-8 and "<html><body>%s</body></html>"
		                String body = adObject.getString(KEY_JS_TAG);
		                body = URLDecoder.decode(body, "UTF-8");
		                body = String.format(HTML_FORMAT, body);

		                int cycle       = adObject.getInt(KEY_CYCLE);
		                int browserType = adObject.getInt(KEY_BROWSER_TYPE);
		                boolean detectable = adObject.getBoolean(KEY_DETECTABLE);

                        JSONObject closeButtonObj = adObject.optJSONObject("close_button");
                        if (closeButtonObj != null) {
                            String colorCode = closeButtonObj.optString("color", "");
                            int buttonWidth = closeButtonObj.optInt("width", 0);
                            int buttonHeight = closeButtonObj.optInt("height", 0);

                            // An existing banner at this index keeps its tag, cycle and browser
                            // type; only its close-button fields change.
                            if (i < length){
                                GNBanner banner = currentAds.get(i);
                                banner.closeButtonColor = colorCode;
                                banner.closeButtonWidth = buttonWidth;
                                banner.closeButtonHeight = buttonHeight;
                                banner.showCloseButton = (!colorCode.isEmpty() && buttonHeight > 0 && buttonWidth > 0);
                            } else {
                                // New banners get the parsed tag, cycle and browser type but no
                                // zone id.
                                GNBanner banner = new GNBanner(cycle, browserType, body, detectable);
                                banner.closeButtonColor = colorCode;
                                banner.closeButtonWidth = buttonWidth;
                                banner.closeButtonHeight = buttonHeight;
                                banner.showCloseButton = (!colorCode.isEmpty() && buttonHeight > 0 && buttonWidth > 0);
                                currentAds.add(banner);
                            }
                        } else {
                            if (i < length){
                                GNBanner banner = currentAds.get(i);
                                banner.showCloseButton = false;
                            } else {
                                GNBanner banner = new GNBanner(cycle, browserType, body, detectable);
                                banner.showCloseButton = false;
                                currentAds.add(banner);
                            }
                        }

                    }

                    // Trims extra banners from the end so the list matches the reply; for example
                    // 3 current and 2 in the reply updates indexes 0 and 1 and removes index 2,
                    // while 1 current and 3 in the reply updates index 0 and appends two.
                    length = currentAds.size();
                    if(length > count){
                        for(int i = length; i > count; i--){
                            currentAds.remove(i-1);
                        }
                    }

		        } catch (JSONException ex) {
			        throw new GNSException(30002, ex.getMessage());
		        } catch (UnsupportedEncodingException e) {
                    throw new GNSException(30002, e.getMessage());
                }
		       return currentAds;
	    }
		
	/**
	 * Builds one banner per entry of each zone's mediation_adnws array, so two zones with two
	 * entries each give four banners in zone order.
	 */
	static ArrayList<GNBanner> extractMediationBanner(String jsonStr) throws GNSException
	{
		JSONObject jsonObject;
		JSONArray zonesArray;
		ArrayList<GNBanner> ads = new ArrayList<GNBanner>();

		try {
			jsonObject = new JSONObject(jsonStr);
			zonesArray = jsonObject.getJSONArray("zones");

			for(int i = 0; i < zonesArray.length(); i++) {
				String zoneid = zonesArray.getJSONObject(i).getString("zoneid");
				JSONArray mediationAdArray = zonesArray.getJSONObject(i).getJSONArray("mediation_adnws");

				for(int j = 0; j < mediationAdArray.length(); j++) {
					String mediationClass = mediationAdArray.getJSONObject(j).getString("class");
					JSONObject mediationParam = mediationAdArray.getJSONObject(j).getJSONObject("parameter");
					String externalLinkId = mediationParam.getString("external_link_id");
					String externalLinkMediaId = mediationParam.getString("external_link_media_id");
					JSONArray imps = mediationAdArray.getJSONObject(j).getJSONArray("imps");
					String impURL = "";
					if(imps.length() > 0){
						// Only the first impression URL is kept; an empty imps array leaves it
						// empty, which makes requestImp do nothing.
						impURL = imps.getString(0);
					}

					// The server's class value is a short name that gets prefixed with the adapter
					// package.
					GNBanner gnbanner = new GNBanner(zoneid, "jp.co.privonia.gnsbanneradapter." + mediationClass, externalLinkId, externalLinkMediaId, impURL);
					gnbanner.setTagType(2);

					ads.add(gnbanner);
				}
			}

		} catch (JSONException e) {
			throw new GNSException(30002, e.getMessage());
		}

		return ads;
	}

	private void getMediationInfo(String tag)
	{
		// The mediation JSON sits between the first and second marker, so the tag needs the marker
		// at least twice; a tag of the form "a MARK json MARK b" splits into three parts and the
		// middle one is decoded and parsed.
		String[] splits = tag.split("privonia_sdk_tagtype_mediation");

		if(splits.length > 2) {
			String mediationData = splits[1];

			JSONObject json = null;
			String param = null;
			try{
				param = URLDecoder.decode(mediationData, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.w(TAG, "error: urldecode mediation json!");
			}


			try {
				json = new JSONObject(param);
			} catch (JSONException e) {
				Log.w(TAG, "error: new mediation json object!");
			}

			// Each key is read separately, so a missing class, parameter or label leaves that
			// field unchanged while the others are still set.
			if(json != null) {
				try {
					mediationClassName = json.getString("class");
				} catch (JSONException e) {
				}

				try {
					setMediationParameter(json.getString("parameter"));
				} catch (JSONException e) {
				}

				try {
					setMediationLabel(json.getString("label"));
				} catch (JSONException e) {
				}

				// Any parsed JSON marks the banner as mediation, type 2; the subtype is 3 only for
				// one specific adapter class name, otherwise 0.
				setTagType(2);

				if(mediationClassName.equals("jp.co.privonia.gnadsdk.mediation.GNAdMediationAdmobAdapter")) {
					setTagSubtype(3);
				} else {
					setTagSubtype(0);
				}
			}
		}
	}
	    
		private void setGNBanner(int cycle, int browserType, String tag, boolean isDetectable) {
			// Positive cycles are clamped to 15 to 120 seconds and converted to milliseconds,
			// others become 0; for example 10 becomes 15000, 60 becomes 60000, 200 becomes 120000
			// and -5 becomes 0.
			if (cycle > 0)
			{
				if (cycle < 15)
				{
					cycle = 15;
				}
				else if (cycle > 120)
				{
					cycle = 120;
				}
			}
			else if (cycle < 0)
			{
				cycle = 0;	
			}
			if (cycle > 0)
			{
				this.cycle = cycle * 1000;
			}
			else
			{
				this.cycle = 0;
			}
	    	
	        this.browserType = GNBrowserType.fromId(browserType);
	        this.tag = tag;
	        this.isDetectable= isDetectable;
	        // Resetting the mediation fields and tag types here means only the markers in this tag
	        // decide them.
	        this.mediationClassName	= "";
	        this.mediationParameter	= "";
	        this.mediationLabel = "";

	        this.tag_type   = 0;
	        this.tag_subtype = 0;

	        // タグの種類を判定
			String prefix = "privonia_sdk_tagtype_";
			int prefixIdx = tag.indexOf(prefix);
			// Markers are searched from the first prefix onward; the ydn marker takes precedence
			// over the mediation marker when both appear.
			if(prefixIdx != -1) {

				if(tag.indexOf("privonia_sdk_tagtype_ydn",prefixIdx) != -1) {
					setTagType(1);
					setTagSubtype(0);
				} else if(tag.indexOf("privonia_sdk_tagtype_mediation",prefixIdx) != -1) {
					getMediationInfo(tag);
				}
			}
		}
		public String getMediationClassName() {
			return mediationClassName;
		}

		public String getMediationLabel() {
			return mediationLabel;
		}

		public String getMediationParameter() {
			return mediationParameter;
		}

		public int getTagSubtype() {return tag_subtype;}
		public int getTagType() {return tag_type;}

	protected void requestImp()
	{
		// Nothing is sent when no impression URL is set, which covers banners built from tags.
		if (impURL == null || "".equals(impURL)) return;

			// Each call starts its own thread and returns at once; the request uses 5-second
			// connect and read timeouts, and a 200 body is logged at debug level, any other status
			// as an error.
			Thread impThread = new Thread(new Runnable() {
				@Override
				public void run() {

					GNSAladdinApiUtil.WebAPIResult apiResult = new GNSAladdinApiUtil.WebAPIResult();

					try {
						GNSHttpConnection http = new GNSHttpConnection();

						http.setUrl(impURL);
						http.setConnectTimeout(5000).setReadTimeout(5000);

						http.execGet();

						apiResult.returnCode = http.getStatusCode();
						if (apiResult.returnCode == 200) {

							apiResult.response = http.getBody();
							Log.d(TAG, "requestImp apiResult.response = " + apiResult.response);

						} else {
							Log.e(TAG, "requestImp STATUS_CODE=" + apiResult.returnCode);
						}

					} catch (GNSException exp){
						Log.e(TAG, exp.getMessage());
					}
				}
			});
			impThread.start();
		}

	public void setMediationClassName(String mediationClassName) {
		this.mediationClassName = mediationClassName;
	}


		public void setMediationLabel(String mediationLabel) {
		this.mediationLabel = mediationLabel;
	}

	public void setMediationParameter(String mediationParameter) {
		this.mediationParameter = mediationParameter;
	}


	public void setTagSubtype(int tag_subtype) {this.tag_subtype = tag_subtype;}

		public void setTagType(int tag_type) {this.tag_type = tag_type;}
}
