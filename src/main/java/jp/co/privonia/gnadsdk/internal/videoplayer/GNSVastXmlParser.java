/*
 * Parses a VAST ad response string with an XmlPullParser inside the constructor. The media file,
 * click, end card, view ratio, skip offset, duration and tracking data it finds are kept as fields
 * of this object. Parsing descends recursively: readVAST finds each Ad, and readAd hands InLine or
 * Wrapper to their readers. Those call the Creatives, Linear, MediaFiles, TrackingEvents,
 * VideoClicks and Extensions readers, each of which consumes its element up to and including its
 * own end tag. A Wrapper response records its VASTAdTagURI; a parser attached with setWrapper then
 * serves as fallback, where single-value getters defer to it when their own value is unset and
 * list getters append its entries after their own. isReady reports completion only when this parse
 * has finished and, for a wrapper response, the linked parser is ready too.
 */
package jp.co.privonia.gnadsdk.internal.videoplayer;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.privonia.gnadsdk.common.GNAdLogger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//ToDo granular exception handling
//ToDo use an object model instead of nested if statements
public class GNSVastXmlParser {
    /**
     * Log tag passed to every GNAdLogger call in this class.
     */
    private final static String TAG = "GNSVastXmlParser";
    private static final String LOG_TAG = "GNAdSDK";

    /**
     * VAST XML tags and attribute names that we are looking for
     */
    private final static String VAST_AD_TAG = "Ad";
    /**
     * Names are compared with String.equals, so matching is exact and case-sensitive; with
     * namespace processing turned off in readVAST, a prefixed element name would not match any of
     * these.
     */
    private final static String VAST_ADTAGURI_TAG = "VASTAdTagURI";
    private final static String VAST_CLICKTHROUGH_TAG = "ClickThrough";
    private final static String VAST_CLICKTRACKING_TAG = "ClickTracking";
    private final static String VAST_CREATIVES_TAG = "Creatives";
    private final static String VAST_CREATIVE_TAG = "Creative";
    private final static String VAST_DURATION_TAG = "Duration";
    private final static String VAST_ENDCARD_TAG = "EndCard";
    private final static String VAST_ENDCARD_RESOURCE_TAG = "EndCardResource";
    private final static String VAST_ENDCARDS_TAG = "EndCards";
    private final static String VAST_ENDCARD_HEIGHT_ATTR = "height";
    private final static String VAST_ENDCARD_WIDTH_ATTR = "width";
    private final static String VAST_ERROR_TAG = "Error";
    private final static String VAST_EXTENSIONS_TAG = "Extensions";
    private final static String VAST_EXTENSION_TAG = "Extension";
    private final static String VAST_IMPRESSION_TAG = "Impression";
    private final static String VAST_INLINE_TAG = "InLine";
    private final static String VAST_INVIEWRATIO_TAG = "InviewRatio";
    private final static String VAST_LINEAR_TAG = "Linear";
    private final static String VAST_MEDIAFILE_TAG = "MediaFile";
    private final static String VAST_MEDIAFILES_TAG = "MediaFiles";
    private final static String VAST_MEDIAFILE_TYPE_ATTR = "type";
    private final static String VAST_MEDIAFILE_WIDTH_ATTR = "width";
    private final static String VAST_MEDIAFILE_HEIGHT_ATTR = "height";
    private final static String VAST_OUTVIEWRATIO_TAG = "OutviewRatio";
    private final static String VAST_START_TAG = "VAST";
    private final static String VAST_TRACKING_TAG = "Tracking";
    private final static String VAST_TRACKINGEVENTS_TAG = "TrackingEvents";
    private final static String VAST_VIDEOCLICKS_TAG = "VideoClicks";
    private final static String VAST_WRAPPER_TAG = "Wrapper";

    /**
     * VAST XML field variables and their default values.
     */
    private String adTagURI;
	/**
	 * Set from the last ClickThrough element read; an empty element stores an empty string, which
	 * is non-null and so stops getClickThroughUrl from falling back to the wrapped parser.
	 */
	private String clickThroughUrl;
	/**
	 * Filled by readVideoClicks; created in the constructor before parsing because the readers
	 * append to it directly.
	 */
	private List<String> clickTrackingUrls;
	/**
	 * Raw Duration text as written in the XML; getDurationSec converts it to seconds.
	 */
	private String duration;
	private String endCardUrl;
	private String endCardResourceUrl;
    /**
     * Zero means no EndCard height was read, and the getter then defers to the wrapped parser; an
     * explicit height of zero cannot be told apart from an absent one.
     */
    private int    endCardHeight = 0;
    private int    endCardWidth = 0;
    /**
     * Both tracker lists are filled from Error and Impression elements of InLine and Wrapper
     * sections in document order.
     */
    private List<String> errorTrackerUrls;
    private List<String> impressionTrackerUrls;
	/**
	 * Zero doubles as not set: getInviewRatio falls back to the wrapped parser whenever this is
	 * 0f, and outviewRatio follows the same rule.
	 */
	private float inviewRatio = 0f;
    /**
     * First MediaFile URL in a MediaFiles block whose type is video/mp4 and whose URL matches the
     * mp4 pattern; stays null if none qualifies.
     */
    private String mediaFileUrl;
    private int mediaFileHeight = 0;
    private int mediaFileWidth = 0;
	private float outviewRatio = 0f;
	/**
	 * Percentage taken from the Linear skipoffset attribute, e.g. 25% gives 25; -1 marks a
	 * time-based value, and 0 means no attribute was seen.
	 */
	private int skipOffset;
    /**
     * Own Tracking entries in document order; the wrapped parser's entries are appended only by
     * the getters and never stored here.
     */
    private List<Tracking> trackings = new ArrayList<Tracking>();
    /**
     * Next parser in a wrapper chain, attached through setWrapper; null until then.
     */
    private volatile GNSVastXmlParser wrappedVASTXml;
    //ready will be true when all data from VAST xml is parsed
    private boolean ready = false;
    /**
     * Set when readAd meets a Wrapper element; isReady uses it to know that a linked parser is
     * still expected.
     */
    private volatile boolean hasWrapper;

	/**
	 * Shared logger instance; Tracking, being an inner class, reaches it through its enclosing
	 * parser.
	 */
	private final GNAdLogger log;

    /**
     * One TrackingEvents entry: the event mapped to an index, its URL, an optional offset string
     * and an execed flag held for callers. It is a non-static inner class, so each instance
     * belongs to a parser and logs through that parser's logger.
     */
    public class Tracking {
        /**
         * Position in this array is the event code: each EVENT_ constant below equals the index of
         * its name, so start maps to 2, which is EVENT_START. Reordering entries would change
         * every code.
         */
        public final String[] EVENT_MAPPING = {
                "finalReturn",
                "impression",
                "start",
                "firstQuartile",
                "midpoint",
                "thirdQuartile",
                "complete",
                "mute",
                "unmute",
                "pause",
                "resume",
                "fullscreen",
                "progress",
                "creativeView"
        };
        public final static int EVENT_FINAL_RETURN = 0;
        public final static int EVENT_IMPRESSION = 1;
        public final static int EVENT_START = 2;
        public final static int EVENT_FIRSTQ = 3;
        public final static int EVENT_MID = 4;
        public final static int EVENT_THIRDQ = 5;
        public final static int EVENT_COMPLETE = 6;
        public final static int EVENT_MUTE = 7;
        public final static int EVENT_UNMUTE = 8;
        public final static int EVENT_PAUSE = 9;
        public final static int EVENT_RESUME = 10;
        public final static int EVENT_FULLSCREEN = 11;
        public final static int EVENT_PROGRESS = 12;
        public final static int EVENT_CREATIVEVIEW = 13;
        /**
         * Index into EVENT_MAPPING, or -1 when the event attribute is missing or not listed; -1
         * matches none of the EVENT_ constants.
         */
        private int event;
        /**
         * Raw offset attribute, either a clock time such as 00:00:10 or a percentage such as 25%.
         */
        private String eventOffset;
        private String url;
        private boolean execed;
        /**
         * The url argument is the trimmed element text already read by readTrackingEvents.
         */
        public Tracking(String event, String url) {
            this.event = findEvent(event);
            this.url = url;
			log.debug_i(TAG, "VAST tracking url [" + event + ", " + this.event + "]: " + this.url);
        }

        /**
         * Linear search using case-sensitive equals; a null event never equals an entry, so it
         * yields -1.
         */
        private int findEvent(String event) {
            for (int i = 0; i < EVENT_MAPPING.length; i++) {
                if (EVENT_MAPPING[i].equals(event)) {
                    return i;
                }
            }
            return  -1;
        }
        public int getEvent() {
            return this.event;
        }
        public boolean getExeced() {
            return this.execed;
        }
        public String getUrl() {
            return this.url;
        }
        /**
         * Converts a clock-time offset into milliseconds; anything without a colon or shorter than
         * 8 characters, including every percentage offset, returns 0, which lets callers filter
         * with a test for greater than zero.
         */
        public int getEventOffsetMsec() {
            if (eventOffset == null || eventOffset.indexOf(":") <= -1 || eventOffset.length() < 8) {
                return 0;
            }
            // Only a 12-character value containing a dot uses the fractional pattern: 00:01:05.250
            // is read with HH:mm:ss.SSS, while 00:01:05 is read with HH:mm:ss.
            String dateFormat = (eventOffset.indexOf(".") > -1 && eventOffset.length() == 12) ? "HH:mm:ss.SSS" : "HH:mm:ss";
            Calendar calendar = Calendar.getInstance();
            Date d1 = null;

            try {
                // The parsed Date and the Calendar both use the default time zone, so reading the
                // fields back yields the hours, minutes and seconds as written.
                d1 = new SimpleDateFormat(dateFormat).parse(eventOffset);
                calendar.setTime(d1);
                // Only hours, minutes and seconds are summed, so 00:01:05.250 gives 65 seconds and
                // a result of 65000; the parsed milliseconds are not included.
                int msec = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 +
						calendar.get(Calendar.SECOND);
                return msec * 1000;
            } catch (ParseException e) {
                // An unparseable value is printed and falls through to return 0, the same result
                // as having no offset.
                e.printStackTrace();
            }
            return 0;
        }
        /**
         * Reads a percentage offset, e.g. 25% becomes 25; values with no percent sign, or only one
         * character long, return 0.
         */
        public int getEventOffsetPercent () {
            if (eventOffset == null || eventOffset.indexOf("%") <= -1 || eventOffset.length() < 2) {
                return 0;
            }
            // All percent signs are removed before parsing, so the remaining text must be a plain
            // integer for Integer.parseInt to accept it.
            return Integer.parseInt(eventOffset.replace("%", ""));
        }
        public void setEventOffset(String eventOffset) {
            this.eventOffset = eventOffset;
        }
        /**
         * The flag is only stored here; nothing else in this class reads it.
         */
        public void setExeced(boolean execed) {
            this.execed = execed;
        }
    }

    /**
     * Parses vastXML at once, so the getters reflect the parsed data as soon as the constructor
     * returns.
     */
    public GNSVastXmlParser(Context context, String vastXML, int offset) {
    	this.log = GNAdLogger.getInstance();
    	// The lists are created before readVAST because the readers append to them and the list
    	// getters expect them to be non-null.
    	this.clickTrackingUrls = new ArrayList<>();
        this.errorTrackerUrls = new ArrayList<>();
        this.impressionTrackerUrls = new ArrayList<>();

        try {
            readVAST(vastXML);
        }
        catch (Exception e) {
			// Any failure, including a NumberFormatException from a bad attribute, is only logged;
			// fields filled before the failure keep their values.
			log.debug_e(TAG, "Error parsing VAST XML");
        }
        
        // Set even after a failed parse, so isReady does not wait forever on malformed XML; a
        // wrapper response still waits for its linked parser.
        this.ready = true;
    }

    // Parses VASTAdTagURI
    private void getWrappedVast(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The parser must be on the VASTAdTagURI start tag; readText leaves it on the end tag,
        // which the second require checks.
        parser.require(XmlPullParser.START_TAG, null, VAST_ADTAGURI_TAG);
        // Only the URI text is stored; nothing in this class fetches it, and a parser built from
        // it is linked later with setWrapper.
        this.adTagURI = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, VAST_ADTAGURI_TAG);
    }

    // Parses Ad section of VAST xml
    private void readAd(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The loop stops at the first END_TAG returned by next(), so each child reader must
        // consume its own element through its end tag.
        parser.require(XmlPullParser.START_TAG, null, VAST_AD_TAG);
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text and whitespace events between elements are passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
			log.debug_i(TAG, "readAd name=" + name);
            // InLine and Wrapper are tested separately, but each reader consumes its whole
            // element, so at most one of the two matches per child.
            if (name.equals(VAST_INLINE_TAG)) {
            	log.debug_i(TAG, "VAST file contains inline ad information.");
                readInLine(parser);
            }
            
            if (name.equals(VAST_WRAPPER_TAG)) {
            	log.debug_i(TAG, "VAST file contains wrapped ad information.");
                // Set before readWrapper runs, so the flag stays true even if reading the wrapper
                // body throws.
                this.hasWrapper = true;
                readWrapper(parser);
            }
        }
    }

    // Parses Creative section of VAST xml
    private void readCreative(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, VAST_CREATIVE_TAG);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals(VAST_LINEAR_TAG)) {
                // Attributes are only readable while the parser sits on the Linear start tag, so
                // skipoffset is taken before readLinear moves on.
                String skipOffsetText = parser.getAttributeValue(null, "skipoffset");
                if (skipOffsetText != null && skipOffsetText.indexOf(":") < 0) {
                	// A value without a colon is treated as a percentage and its last character
                	// dropped, so 25% becomes 25.
                	skipOffset = Integer.parseInt(skipOffsetText.substring(0, skipOffsetText.length() - 1));
					log.debug_i(TAG, "Linear skipoffset is " + skipOffset + " [%]");
				}
                else if (skipOffsetText != null && skipOffsetText.indexOf(":") >= 0) {
                	// Clock-time skip offsets such as 00:00:05 are stored as -1, which
                	// getSkipOffset treats as unset.
                	skipOffset = -1;
					log.debug_w(TAG, "Absolute time value ignored for skipOffset in VAST xml. " +
							"Only percentage values will pe parsed.");
                }
				readLinear(parser);
            } else {
                // Any sibling of Linear inside a Creative is skipped together with all its
                // children.
                skip(parser);
            }
        }
    }

    // Parses Creatives section of VAST xml
    private void readCreatives(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Each Creative is read in turn, so single-valued fields such as skipOffset and
        // mediaFileUrl can be overwritten by a later Creative.
        parser.require(XmlPullParser.START_TAG, null, VAST_CREATIVES_TAG);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals(VAST_CREATIVE_TAG)) {
                readCreative(parser);
            } else {
                skip(parser);
            }
        }
    }

    // Parses Endcards Section
    private void readEndCards(XmlPullParser parser) throws IOException, XmlPullParserException {
        log.debug_i(TAG, "readEndCards");
        // Within EndCards, EndCard and EndCardResource may each appear; repeated entries overwrite
        // the fields, so the last one wins.
        parser.require(XmlPullParser.START_TAG, null, VAST_ENDCARDS_TAG);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            log.debug_i(TAG, "readEndCards name=" + name);
            if (name != null && name.equals(VAST_ENDCARD_TAG)) {
                parser.require(XmlPullParser.START_TAG, null, VAST_ENDCARD_TAG);
                // Height and width are read before readText because the attributes are gone once
                // the parser leaves the start tag; a missing attribute keeps the previous value,
                // and non-numeric text makes parseInt throw.
                String height = parser.getAttributeValue(null, VAST_ENDCARD_HEIGHT_ATTR);
                String width = parser.getAttributeValue(null, VAST_ENDCARD_WIDTH_ATTR);
                if (height != null) {
                    this.endCardHeight = Integer.parseInt(height);
                }
                if (width != null) {
                    this.endCardWidth = Integer.parseInt(width);
                }
                // readText leaves the parser on the EndCard end tag, which the following require
                // checks.
                String url = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, VAST_ENDCARD_TAG);
				log.debug_i(TAG, "endCard url: " + url);
                this.endCardUrl = url;
            } else if (name != null && name.equals(VAST_ENDCARD_RESOURCE_TAG)) {
                parser.require(XmlPullParser.START_TAG, null, VAST_ENDCARD_RESOURCE_TAG);
                String url = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, VAST_ENDCARD_RESOURCE_TAG);
				log.debug_i(TAG, "endCardResource url: " + url);
                this.endCardResourceUrl = url;
            } else {
                skip(parser);
            }
        }
    }

    // Parses Extension Section of Extensions
    private void readExtension(XmlPullParser parser) throws IOException, XmlPullParserException {
        log.debug_i(TAG, "readExtension");
        // An Extension may hold EndCards, InviewRatio and OutviewRatio in any order; other
        // children are skipped whole.
        parser.require(XmlPullParser.START_TAG, null, VAST_EXTENSION_TAG);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals(VAST_ENDCARDS_TAG)) {
                readEndCards(parser);
            } else if (name != null && name.equals(VAST_INVIEWRATIO_TAG)) {
                readInviewRatio(parser);
            } else if (name != null && name.equals(VAST_OUTVIEWRATIO_TAG)) {
                readOutviewRatio(parser);
            } else {
                skip(parser);
            }
        }
    }

    // Parses Extensions Section
    private void readExtensions(XmlPullParser parser) throws IOException, XmlPullParserException {
        log.debug_i(TAG, "readExtensions");
        // Every Extension child is read, so ratios or end cards in a later Extension overwrite
        // earlier ones.
        parser.require(XmlPullParser.START_TAG, null, VAST_EXTENSIONS_TAG);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals(VAST_EXTENSION_TAG)) {
                readExtension(parser);
            } else {
                skip(parser);
            }
        }
    }

    // Parses InLine Section
    private void readInLine(XmlPullParser parser) throws IOException, XmlPullParserException {
        String url;
        log.debug_i(TAG, "readInLine");
        // Children are handled in any order; Error and Impression may repeat, and each one with
        // non-empty text is appended.
        parser.require(XmlPullParser.START_TAG, null, VAST_INLINE_TAG);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            log.debug_i(TAG, "readInLine name=" + name);
            // Starts by looking for the entry tag
            if (name != null && name.equals(VAST_ERROR_TAG)) {
                parser.require(XmlPullParser.START_TAG, null, VAST_ERROR_TAG);
                url = readText(parser);
                // Empty Error text is logged and not added, so InLine sections contribute only
                // non-empty URLs.
                if (!url.isEmpty()) {
                    this.errorTrackerUrls.add(url);
                } else {
                    log.debug_e(TAG, "readInLine VAST_ERROR_TAG url is null");
                }

                parser.require(XmlPullParser.END_TAG, null, VAST_ERROR_TAG);
                log.debug_i(TAG, "Error tracker url: " + url);
            } else if (name != null && name.equals(VAST_IMPRESSION_TAG)) {
                log.debug_i(TAG, "readInLine VAST_IMPRESSION_TAG " +
                		"impressionTrackerUrls.size()=" + impressionTrackerUrls.size());
                parser.require(XmlPullParser.START_TAG, null, VAST_IMPRESSION_TAG);
                url = readText(parser);
                // Same rule as for Error: an empty Impression element is logged and dropped.
                if (!url.isEmpty()) {
                    this.impressionTrackerUrls.add(url);
                } else {
                    log.debug_e(TAG, "readInLine VAST_IMPRESSION_TAG url is null");
                }

                parser.require(XmlPullParser.END_TAG, null, VAST_IMPRESSION_TAG);
                log.debug_i(TAG, "Impression tracker url: " + url);
            } else if (name != null && name.equals(VAST_CREATIVES_TAG)) {
                readCreatives(parser);
            } else if (name != null && name.equals(VAST_EXTENSIONS_TAG)) {
                readExtensions(parser);
            } else {
                // Unknown InLine children such as AdSystem are skipped together with all their
                // descendants.
                skip(parser);
            }
        }
    }

    // Parses InviewRatio Section
    private void readInviewRatio(XmlPullParser parser) throws IOException, XmlPullParserException {
        log.debug_i(TAG, "readInviewRatio");
        // Called with the parser already on the start tag; the name check makes the call do
        // nothing on any other element.
        String name = parser.getName();
        if (name != null && name.equals(VAST_INVIEWRATIO_TAG)) {
            parser.require(XmlPullParser.START_TAG, null, VAST_INVIEWRATIO_TAG);
            // Float.parseFloat of the trimmed text, e.g. 0.5 gives 0.5f; empty or non-numeric text
            // throws NumberFormatException and ends the parse.
            this.inviewRatio = Float.parseFloat(readText(parser));
            parser.require(XmlPullParser.END_TAG, null, VAST_INVIEWRATIO_TAG);
			log.debug_i(TAG, "inviewRatio: " + this.inviewRatio);
        }
    }

    // Parses Linear Section of VAST xml
    private void readLinear(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Duration, TrackingEvents, MediaFiles and VideoClicks are read; any other child, e.g.
        // AdParameters, is skipped.
        parser.require(XmlPullParser.START_TAG, null, VAST_LINEAR_TAG);
        log.debug_i(TAG, "readLinear");
        while (parser.next() != XmlPullParser.END_TAG) {
            // The name is fetched before the event check; for text events it is null, and the
            // check below passes over them anyway.
            String name = parser.getName();
            // Starts by looking for the entry tag
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (name != null && name.equals(VAST_DURATION_TAG)) {
                parser.require(XmlPullParser.START_TAG, null, VAST_DURATION_TAG);
                this.duration = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, VAST_DURATION_TAG);
				log.debug_i(TAG, "Video duration: " + this.duration);
            }
            else if (name != null && name.equals(VAST_TRACKINGEVENTS_TAG)) {
                readTrackingEvents(parser);
            }
            else if (name != null && name.equals(VAST_MEDIAFILES_TAG)) {
                readMediaFiles(parser);
            }
            else if (name != null && name.equals(VAST_VIDEOCLICKS_TAG)) {
                readVideoClicks(parser);
            }
            else {
                skip(parser);
            }
        }
    }

    // Parses MediaFiles Section of VAST xml
    private void readMediaFiles(XmlPullParser parser) throws IOException, XmlPullParserException {
        // found is local, so only the first qualifying MediaFile within this block is kept; a
        // later MediaFiles block can replace it.
        parser.require(XmlPullParser.START_TAG, null, VAST_MEDIAFILES_TAG);
        boolean found = false;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals(VAST_MEDIAFILE_TAG)) {
                parser.require(XmlPullParser.START_TAG, null, VAST_MEDIAFILE_TAG);
                String type = parser.getAttributeValue(null, VAST_MEDIAFILE_TYPE_ATTR);
                // The height and width attributes must be present and numeric, since
                // Integer.parseInt throws otherwise and the whole parse stops.
                this.mediaFileHeight =
                        Integer.parseInt(parser.getAttributeValue(null, VAST_MEDIAFILE_HEIGHT_ATTR));
                this.mediaFileWidth =
                        Integer.parseInt(parser.getAttributeValue(null, VAST_MEDIAFILE_WIDTH_ATTR));
                String url = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, VAST_MEDIAFILE_TAG);
				log.debug_i(TAG, "Mediafile url: " + url);

                // We want only mp4 files
                Pattern pattern = Pattern.compile(".mp4(\\?|$)");
                // The pattern requires mp4 at the end of the URL or right before a query string:
                // clip.mp4 and clip.mp4?t=1 match, clip.mp4x does not.
                Matcher matcher = pattern.matcher(url);
                // Both conditions must hold: the type attribute must be exactly video/mp4 and the
                // URL must match the pattern.
                if (type.equals("video/mp4") && matcher.find()) {
                	// We take only the first occurrence of the mp4 file
                    if (!found) {
                        found = true;
                        this.mediaFileUrl = url;
                    }
                }
            }
            else {
                skip(parser);
            }
        }
    }

    // Parses OutviewRatio Section of VAST xml
    private void readOutviewRatio(XmlPullParser parser) throws IOException, XmlPullParserException {
		log.debug_i(TAG, "readOutviewRatio");
        // Mirrors readInviewRatio for OutviewRatio, with the same parsing rules and the same
        // effect of empty text.
        String name = parser.getName();
        if (name != null && name.equals(VAST_OUTVIEWRATIO_TAG)) {
            parser.require(XmlPullParser.START_TAG, null, VAST_OUTVIEWRATIO_TAG);
            this.outviewRatio = Float.parseFloat(readText(parser));
            parser.require(XmlPullParser.END_TAG, null, VAST_OUTVIEWRATIO_TAG);
			log.debug_i(TAG, "outviewRatio: " + this.outviewRatio);
        }
    }

    // Returns the text of Xml node
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Reads the text of a leaf element. On entry the parser is on the start tag; on return it
        // is on that element's end tag, which callers verify with require.
        String result;
        // If the next event is not text, e.g. an empty element whose end tag follows directly, the
        // parser is already on the end tag and the result is an empty string.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // nextTag moves past trailing whitespace to the end tag and throws if another element
            // follows the text.
            parser.nextTag();
        } else {
			log.debug_w(TAG, "No text: " + parser.getName());
            result = "";
        }
        // Surrounding whitespace is trimmed, so an element holding only whitespace yields an empty
        // string.
        return result.trim();
    }

    private void readTrackingEvents(XmlPullParser parser) throws IOException, XmlPullParserException {
        // offset is reassigned for each Tracking element, and getAttributeValue returns null for
        // an absent attribute, so no value carries over from an earlier entry.
        String offset = null;
        parser.require(XmlPullParser.START_TAG, null, VAST_TRACKINGEVENTS_TAG);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals(VAST_TRACKING_TAG)) {
                // Attributes are read before readText, which moves the parser off the start tag.
                String event = parser.getAttributeValue(null, "event");
                offset = parser.getAttributeValue(null, "offset");
                parser.require(XmlPullParser.START_TAG, null, VAST_TRACKING_TAG);

                log.debug_i(TAG, "Added VAST tracking event=\"" + event + "\"");
                // Unrecognised event names are still stored, with event code -1.
                Tracking tracking = new Tracking(event, readText(parser));
                if (offset != null) {
                    log.debug_i(TAG, "Added VAST tracking offset=\"" + offset + "\"");
                    tracking.setEventOffset(offset);
                }

                // Entries from InLine and Wrapper sections go into the same list in document
                // order.
                trackings.add(tracking);
                parser.require(XmlPullParser.END_TAG, null, VAST_TRACKING_TAG);
            }
            else {
                skip(parser);
            }
        }
    }

    // Parses VAST Xml
    private void readVAST(String vastXML) throws XmlPullParserException, IOException {
        // Android's pull parser with namespace processing off, so element names are compared
        // exactly as written.
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(vastXML));
        // nextTag moves to the first start tag; require then demands that it is VAST, otherwise
        // parsing fails into the constructor's catch.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, VAST_START_TAG);

        while (parser.next() != XmlPullParser.END_TAG) {
            // Starts by looking for the entry tag
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // Only Ad children are read; with several Ad elements each is read, and later values
            // overwrite earlier single-valued fields.
            if (parser.getName().equals(VAST_AD_TAG)) {
				log.debug_i(TAG, "parser.getName()=" + parser.getName());
                readAd(parser);
            }
        }
    }

    /**
     * Collects the ClickThrough URL and any number of ClickTracking URLs; other children such as
     * CustomClick are skipped.
     */
    private void readVideoClicks(XmlPullParser parser) throws IOException, XmlPullParserException {
        String url;
        parser.require(XmlPullParser.START_TAG, null, VAST_VIDEOCLICKS_TAG);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals(VAST_CLICKTHROUGH_TAG)) {
                parser.require(XmlPullParser.START_TAG, null, VAST_CLICKTHROUGH_TAG);
                // A second ClickThrough overwrites the first.
                this.clickThroughUrl = readText(parser);
                parser.require(XmlPullParser.END_TAG, null, VAST_CLICKTHROUGH_TAG);
            } else if (name != null && name.equals(VAST_CLICKTRACKING_TAG)) {
                parser.require(XmlPullParser.START_TAG, null, VAST_CLICKTRACKING_TAG);
                // readText returns a trimmed string, so an empty ClickTracking element adds an
                // empty entry here.
                url = readText(parser);
                if (url != null) {
                    this.clickTrackingUrls.add(url);
                } else {
                    log.debug_e(TAG, "readInLine VAST_CLICKTRACKING_TAG url is null");
                }
                parser.require(XmlPullParser.END_TAG, null, VAST_CLICKTRACKING_TAG);
            } else {
                skip(parser);
            }
        }
    }

    /**
     * Reads a Wrapper section: error and impression trackers, creatives, tracking events and
     * extensions are stored as for InLine, and VASTAdTagURI is recorded for getAdTagURI.
     */
    private void readWrapper(XmlPullParser parser) throws IOException, XmlPullParserException {
        log.debug_i(TAG, "readWrapper");
        String url;
        parser.require(XmlPullParser.START_TAG, null, VAST_WRAPPER_TAG);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Starts by looking for the entry tag
            if (name != null && name.equals(VAST_ERROR_TAG)) {
                parser.require(XmlPullParser.START_TAG, null, VAST_ERROR_TAG);
                url = readText(parser);
                if (url != null) {
                    this.errorTrackerUrls.add(url);
                } else {
                    log.debug_e(TAG, "readInLine VAST_ERROR_TAG url is null");
                }

                parser.require(XmlPullParser.END_TAG, null, VAST_ERROR_TAG);
                log.debug_i(TAG, "Error tracker url: " + url);
            } else if (name != null && name.equals(VAST_IMPRESSION_TAG)) {
                log.debug_i(TAG, "readWrapper VAST_IMPRESSION_TAG");
                parser.require(XmlPullParser.START_TAG, null, VAST_IMPRESSION_TAG);
                url = readText(parser);
                if (url != null) {
                    this.impressionTrackerUrls.add(url);
                } else {
                    log.debug_e(TAG, "readInLine VAST_IMPRESSION_TAG url is null");
                }

                parser.require(XmlPullParser.END_TAG, null, VAST_IMPRESSION_TAG);
                log.debug_i(TAG, "Impression tracker url: " + url);
            } else if (name != null && name.equals(VAST_CREATIVES_TAG)) {
                readCreatives(parser);
            } else if (name != null && name.equals(VAST_ADTAGURI_TAG)) {
                getWrappedVast(parser);
            } else if (name != null && name.equals(VAST_TRACKINGEVENTS_TAG)) {
                // TrackingEvents placed directly under Wrapper go into the same trackings list as
                // those found inside Creatives.
                readTrackingEvents(parser);
            } else if (name != null && name.equals(VAST_EXTENSIONS_TAG)) {
                readExtensions(parser);
            } else {
                skip(parser);
            }
        }
    }

    // Skips the current element including all of its children
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Must be called while on a start tag; otherwise it throws IllegalStateException.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // depth counts open elements; for <a><b/></a> entered on a, START b gives 2, END b gives 1
        // and END a gives 0, leaving the parser on the end tag of a so the caller's next() reaches
        // the following sibling.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Return a VASTAdTagURI URL from the XML
     *
     * @return The url string
     */
    public String getAdTagURI() {
        return adTagURI;
    }

    /**
     * Return a clickthrough URL from the XML
     *
     * @return The url string
     */
    public String getClickThroughUrl() {
    	// Own value wins when non-null; otherwise the wrapped parser is asked, which may recurse
    	// further down the chain.
    	if (this.clickThroughUrl == null && this.wrappedVASTXml != null) {
    		return this.wrappedVASTXml.getClickThroughUrl();
		}
    	else {
        	return this.clickThroughUrl;
		}
    }

    /**
     * Return a list of click tracking URLs from the XML
     *
     * @return List of url strings
     */
    public List<String> getClickTrackingUrls() {
        // Builds a new list on each call, with own URLs first and then the wrapped chain's, so
        // changing the result does not touch the parser's lists.
        ArrayList<String> urls = new ArrayList<String>();
        if (this.clickTrackingUrls != null) {
            urls.addAll(this.clickTrackingUrls);
        }

        if (this.wrappedVASTXml != null) {
        	urls.addAll(this.wrappedVASTXml.getClickTrackingUrls());
		}

        return urls;
    }

	/**
	 * Return a video duration string from the XML
	 *
	 * @return The duration string
	 */
	public String getDuration() {
    	// A null duration defers to the wrapped parser; an empty string does not.
    	if (this.duration == null && this.wrappedVASTXml != null) {
    		return this.wrappedVASTXml.getDuration();
		}
    	else {
        	return this.duration;
		}
    }

	/**
	 * Return a video duration in seconds from the XML
	 *
	 * @return The seconds number
	 */
	public float getDurationSec() {
		// Converts the duration by length: 8 characters as HH:mm:ss, 12 as HH:mm:ss.SSS; any other
		// length, a null duration or a parse error returns 0.
		String durationStr = getDuration();
		if (durationStr == null) {
			return 0;
		}

		String dateFormat;
		Calendar cal = Calendar.getInstance();
		try {
			if (durationStr.length() == 8) {
				// "HH:mm:ss"
				dateFormat = "HH:mm:ss";
				Date d1 = new SimpleDateFormat(dateFormat).parse(durationStr);
				cal.setTime(d1);
				// E.g. 00:01:30 gives 0*3600 + 1*60 + 30 = 90 seconds.
				return cal.get(Calendar.HOUR_OF_DAY)*3600 + cal.get(Calendar.MINUTE)*60 +
						cal.get(Calendar.SECOND);
			}
			else if (durationStr.length() == 12) {
				// "HH:mm:ss.SSS"
				dateFormat = "HH:mm:ss.SSS";
				Date d1 = new SimpleDateFormat(dateFormat).parse(durationStr);
				cal.setTime(d1);
				// Here milliseconds are kept as a fraction, e.g. 00:00:15.250 gives 15.25.
				return cal.get(Calendar.HOUR_OF_DAY)*3600 + cal.get(Calendar.MINUTE)*60 +
						cal.get(Calendar.SECOND) + ((float)cal.get(Calendar.MILLISECOND)/1000f);
			}
		}
		catch (ParseException e) {
			e.printStackTrace();
		}

		return 0;
    }

	/**
	 * Return an end card height from the XML
	 *
	 * @return The height value
	 */
	public int getEndCardHeight() {
    	// Zero is treated as unset, so an end card declared with height 0 still defers to the
    	// wrapped parser.
    	if (this.endCardHeight == 0 && this.wrappedVASTXml != null) {
    		return this.wrappedVASTXml.getEndCardHeight();
		}
    	else {
        	return this.endCardHeight;
		}
    }

    /**
     * Return an end card resource url from the XML
     *
     * @return The url string
     */
    public String getEndCardResourceUrl() {
    	if (this.endCardResourceUrl == null && this.wrappedVASTXml != null) {
    		return this.wrappedVASTXml.getEndCardResourceUrl();
		}
    	else {
        	return this.endCardResourceUrl;
		}
    }

    /**
     * Return an endCard URL from the XML
     *
     * @return The url string
     */
    public String getEndCardUrl() {
    	if (this.endCardUrl == null && this.wrappedVASTXml != null) {
    		return this.wrappedVASTXml.getEndCardUrl();
		}
    	else {
        	return this.endCardUrl;
		}
    }

    /**
     * Return an end card width from the XML
     *
     * @return The width value
     */
    public int getEndCardWidth() {
    	if (this.endCardWidth == 0 && this.wrappedVASTXml != null) {
    		return this.wrappedVASTXml.getEndCardWidth();
		}
    	else {
        	return this.endCardWidth;
		}
    }

    /**
     * Return a list of error tracker URLs from the XML
     *
     * @return List of url strings
     */
    public List<String> getErrorTrackerUrls() {
    	// Own error URLs come first, then those of each linked parser down the chain.
    	List<String> result = new ArrayList<>();
        result.addAll(this.errorTrackerUrls);
        if (this.wrappedVASTXml != null) {
        	result.addAll(this.wrappedVASTXml.getErrorTrackerUrls());
		}
        
        return result;
    }

    /**
     * Return a list of impression tracker URLs from the XML
     *
     * @return List of url strings
     */
    public List<String> getImpressionTrackerUrls() {
    	List<String> result = new ArrayList<>();
        result.addAll(this.impressionTrackerUrls);
        if (this.wrappedVASTXml != null) {
        	result.addAll(this.wrappedVASTXml.getImpressionTrackerUrls());
		}
        
        return result;
    }

	/**
	 * Return an inviewRatio value from the XML
	 *
	 * @return The ratio value
	 */
	public float getInviewRatio() {
    	// 0f counts as unset; any other value, including a negative one, is returned as is.
    	if (this.inviewRatio == 0f && this.wrappedVASTXml != null) {
    		return this.wrappedVASTXml.getInviewRatio();
		}
    	else {
        	return this.inviewRatio;
		}
    }

    /**
     * Return a MediaFile height value from the XML
     *
     * @return The height value
     */
    public int getMediaFileHeight() {
    	if (this.mediaFileHeight == 0 && this.wrappedVASTXml != null) {
    		return this.wrappedVASTXml.getMediaFileHeight();
		}
    	else {
    		log.debug_i(TAG, "getMediaFileHeight: " + this.mediaFileHeight);
        	return this.mediaFileHeight;
		}
    }

    /**
     * Return a MediaFile url value from the XML
     *
     * @return The url string
     */
    public String getMediaFileUrl() {
    	if (this.mediaFileUrl == null && this.wrappedVASTXml != null) {
    		return this.wrappedVASTXml.getMediaFileUrl();
		}
    	else {
        	return this.mediaFileUrl;
		}
    }

    /**
     * Return a MediaFile width value from the XML
     *
     * @return The width value
     */
    public int getMediaFileWidth() {
    	if (this.mediaFileWidth == 0 && this.wrappedVASTXml != null) {
    		return this.wrappedVASTXml.getMediaFileWidth();
		}
    	else {
            log.debug_i(TAG, "getMediaFileWidth: " + this.mediaFileWidth);
        	return this.mediaFileWidth;
		}
    }

	/**
	 * Return a outviewRatio value from the XML
	 *
	 * @return The ratio value
	 */
	public float getOutviewRatio() {
    	if (this.outviewRatio == 0f && this.wrappedVASTXml != null) {
    		return this.wrappedVASTXml.getOutviewRatio();
		}
    	else {
        	return this.outviewRatio;
		}
    }

    /**
     * Return url strings for a VAST tracking event type
     *
     * @param eventType event type looked for in VAST xml
     * @return The tracking url strings
     */
    public List<String> getTrackingByType(int eventType) {
        // Matches the numeric event code, e.g. Tracking.EVENT_START returns every start URL of
        // this parser followed by the wrapped parser's.
        Iterator<Tracking> it = this.trackings.iterator();
        List<String> list = new ArrayList<>();
        while (it.hasNext()) {
            Tracking each = it.next();
            if (each.getEvent() == eventType) {
                list.add(each.getUrl());
            }
        }
		if (this.wrappedVASTXml != null) {
			list.addAll(this.wrappedVASTXml.getTrackingByType(eventType));
		}

        return list;
    }

	public List<Tracking> getTrackingProgressMsecs() {
		Iterator<Tracking> it = this.trackings.iterator();
		List<Tracking> list = new ArrayList<>();
		while (it.hasNext()) {
			Tracking each = it.next();
			// Keeps progress entries whose clock-time offset converts to more than zero;
			// percentage offsets return 0 from getEventOffsetMsec and are left out.
			if (each.getEvent() == Tracking.EVENT_PROGRESS && each.getEventOffsetMsec() > 0) {
				list.add(each);
			}
		}
		if (this.wrappedVASTXml != null) {
			list.addAll(this.wrappedVASTXml.getTrackingProgressMsecs());
		}

		return list;
	}

	public List<Tracking> getTrackingProgressPercents() {
		Iterator<Tracking> it = this.trackings.iterator();
		List<Tracking> list = new ArrayList<>();
		while (it.hasNext()) {
			Tracking each = it.next();
			// Keeps progress entries with a percentage above zero, so 0% entries and clock-time
			// offsets are left out.
			if (each.getEvent() == Tracking.EVENT_PROGRESS && each.getEventOffsetPercent() > 0) {
				list.add(each);
			}
		}
		if (this.wrappedVASTXml != null) {
			list.addAll(this.wrappedVASTXml.getTrackingProgressPercents());
		}

		return list;
	}

	public List<Tracking> getTrackings() {
		List<Tracking> result = new ArrayList<>();
		// Returns the same Tracking objects rather than new ones, so setExeced on a returned entry
		// is seen by this parser and by later calls.
		result.addAll(this.trackings);
		if (this.wrappedVASTXml != null) {
			result.addAll(this.wrappedVASTXml.getTrackings());
		}

		return result;
	}

	public int getSkipOffset() {
    	// Both 0 (no attribute) and -1 (time-based offset) count as unset and defer to the wrapped
    	// parser.
    	if (this.skipOffset <= 0 && this.wrappedVASTXml != null) {
    		return this.wrappedVASTXml.getSkipOffset();
		}
    	else {
        	return skipOffset;
		}
    }

    public GNSVastXmlParser getWrappedVASTXml() {
        return wrappedVASTXml;
    }

    /**
     * True once a Wrapper element was seen, even if reading its body then failed.
     */
    public boolean hasWrapper() {
        return this.hasWrapper;
    }

    /**
     * For a wrapper response this stays false until setWrapper has linked a parser and that parser
     * is ready; e.g. a parsed Wrapper with nothing linked gives false.
     */
    public synchronized boolean isReady() {
        //if XML has wrapper url, wait until it is initialized, if not last element is processed
        return this.ready && (this.wrappedVASTXml != null ? this.wrappedVASTXml.isReady() : !this.hasWrapper);
    }

    /**
     * Links the parser for the next response in the chain; getters read it at call time, so
     * linking later changes what they return.
     */
    public void setWrapper(GNSVastXmlParser wrappedVASTXml) {
    	this.wrappedVASTXml = wrappedVASTXml;
    }
}
