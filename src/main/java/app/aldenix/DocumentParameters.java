/*
 * Builds the nested JSON body for a scan request: the document type, common feed and paper
 * options, and per-category image options. Each toJson puts its non-null children's toJson results
 * under fixed keys, so the JSON tree mirrors the object nesting. individual_parameters holds up to
 * four image entries, and each of those holds a color_adjustment object. Values are stored as
 * passed and the JSON is rebuilt on every call. Only the top-level toJson can return null; the
 * nested ones catch every exception and return whatever they had put so far.
 */
package app.aldenix;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentParameters implements Serializable {

    private int documentType;
    private CommonParameters commonParameters;
    private IndividualParameters individualParameters;

    public DocumentParameters(int documentType,
        CommonParameters commonParameters,
        IndividualParameters individualParameters){
        this.documentType=documentType;
        this.commonParameters=commonParameters;
        this.individualParameters=individualParameters;
    }

    /**
     * document_type is always written first, and a null commonParameters or individualParameters
     * omits that key instead of writing null. Returns null when a JSONException escapes a put, so
     * callers must handle a null result.
     */
    public JSONObject toJson() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("document_type", documentType);
            if (commonParameters!=null) {
                jsonData.put("common_parameter", commonParameters.toJson());
            }
            if (individualParameters!=null) {
                jsonData.put("individual_parameters", individualParameters.toJson());
            }
            return jsonData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Feed and paper options written as integers; crop_mode is not stored but derived from them in
     * toJson.
     */
    public static class CommonParameters implements Serializable {

        private int feed;
        private int longPage;
        private int paperSize;
        private int carrierSheet;
        private int carrierSheetUniteSize;
        private int carrierSheetCropSize;
        private int reduceVerticalLine;

        public CommonParameters(int feed,
            int longPage,
            int paperSize,
            int carrierSheet,
            int carrierSheetUniteSize,
            int carrierSheetCropSize,
            int reduceVerticalLine)
        {
            this.feed=feed;
            this.longPage=longPage;
            this.paperSize=paperSize;
            this.carrierSheet=carrierSheet;
            this.carrierSheetUniteSize=carrierSheetUniteSize;
            this.carrierSheetCropSize=carrierSheetCropSize;
            this.reduceVerticalLine=reduceVerticalLine;
        }

        public JSONObject toJson() {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("feed", this.feed);
                jsonData.put("long_page", this.longPage);
                jsonData.put("paper_size", this.paperSize);
                // crop_mode is 1 only when paperSize, reduceVerticalLine and longPage are all 0
                // and feed is not 2. Example: feed 1 with the other three at 0 gives 1, while feed
                // 2, or paperSize 3, gives 0.
                if ((paperSize==0) && (reduceVerticalLine==0) && (longPage==0)  && (feed!=2)) {
                    jsonData.put("crop_mode", 1);
                }
                else {
                    jsonData.put("crop_mode", 0);
                }
                jsonData.put("carrier_sheet", this.carrierSheet);
                jsonData.put("carrier_sheet_unite_size", this.carrierSheetUniteSize);
                jsonData.put("carrier_sheet_crop_size", this.carrierSheetCropSize);
                jsonData.put("reduce_vertical_line", this.reduceVerticalLine);
                // Both tab_index and multi_feed are constants, written as 0 and 1 on every call
                // whatever the fields hold.
                jsonData.put("tab_index", 0);
                jsonData.put("multi_feed", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonData;
        }
    }

    /**
     * Four optional image settings keyed document, card, receipt and photo; each null one is left
     * out, so an all-null instance yields an empty object.
     */
    public static class IndividualParameters implements Serializable {

        private ImageParameters document;
        private ImageParameters card;
        private ImageParameters receipt;
        private ImageParameters photo;

        public IndividualParameters(
            ImageParameters document,
            ImageParameters card,
            ImageParameters receipt,
            ImageParameters photo)
        {
            this.document=document;
            this.card=card;
            this.receipt=receipt;
            this.photo=photo;
        }

        public JSONObject toJson() {
            JSONObject jsonData = new JSONObject();
            try {
                if (document!=null) {
                    jsonData.put("document", document.toJson());
                }
                if (card!=null) {
                    jsonData.put("card", card.toJson());
                }
                if (receipt!=null) {
                    jsonData.put("receipt", receipt.toJson());
                }
                if (photo!=null) {
                    jsonData.put("photo", photo.toJson());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonData;
        }

        /**
         * Per-category image options; all are ints except colorAdjustment, which toJson
         * dereferences without a null check.
         */
        public static class ImageParameters implements Serializable {

            private int colorMode;
            private ColorAdjustment colorAdjustment;
            private int paperHandling;
            private int resolution;
            private int rotate;
            private int blankPage;
            private int reduceBleedThrough;
            private int binaryDensity;
            private int compress;

            public ImageParameters(int colorMode,
                ColorAdjustment colorAdjustment,
                int paperHandling,
                int resolution,
                int rotate,
                int blankPage,
                int reduceBleedThrough,
                int binaryDensity,
                int compress)
            {
                this.colorMode=colorMode;
                this.colorAdjustment=colorAdjustment;
                this.paperHandling=paperHandling;
                this.resolution=resolution;
                this.rotate=rotate;
                this.blankPage=blankPage;
                this.reduceBleedThrough=reduceBleedThrough;
                this.binaryDensity=binaryDensity;
                this.compress=compress;
            }

            public JSONObject toJson() {
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("color_mode", this.colorMode);
                    // A null colorAdjustment throws NullPointerException here, and the catch below
                    // then returns an object holding only color_mode.
                    jsonData.put("color_adjustment", this.colorAdjustment.toJson());
                    jsonData.put("paper_handling", this.paperHandling);
                    jsonData.put("resolution", this.resolution);
                    jsonData.put("rotate", this.rotate);
                    jsonData.put("blank_page", this.blankPage);
                    jsonData.put("reduce_bleed_through", this.reduceBleedThrough);
                    jsonData.put("binary_density", this.binaryDensity);
                    jsonData.put("compress", this.compress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonData;
            }

            /**
             * Three ints written under the color, gray and monochrome keys, always all three
             * together.
             */
            public static class ColorAdjustment implements Serializable {

                private int color;
                private int gray;
                private int monochrome;

                public ColorAdjustment(int color,
                    int gray,
                    int monochrome)
                {
                    this.color=color;
                    this.gray=gray;
                    this.monochrome=monochrome;
                }

                public JSONObject toJson() {
                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("color", this.color);
                        jsonData.put("gray", this.gray);
                        jsonData.put("monochrome", this.monochrome);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return jsonData;
                }
            }
        }
    }
}
