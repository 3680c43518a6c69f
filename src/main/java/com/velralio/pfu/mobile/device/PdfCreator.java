package com.velralio.pfu.mobile.device;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/*package*/class PdfCreator {

    private PdfDocument document = null;
    private BufferedOutputStream outputStream = null;
    private byte[] imageData = null;

    private PFULog log = null;
    private String logTag = "";

    public PdfCreator() {
        log = PFULog.getInstance();
    }

    private class PageImage {
        public PageImage() {
            format = 255;
            components = 0;
            stripOffset = 0;
            imageSize = 0;

            width = 0;
            height = 0;
            xResolution = 0;
            yResolution = 0;
            pageWidth = 0.0f;
            pageHeight = 0.0f;

            objectNumber = 0;

            next = null;
        }

        public int format; // JPEG = 1, TIFF = 0, unknown = 255
        public int components; //Color = 3 Gray = 1
        public int stripOffset; // offset of the image data in the file
        public int imageSize; // size of the image data in bytes

        public int width; // image width in pixels
        public int height; // image height in pixels
        public long xResolution; // horizontal resolution (DPI)
        public long yResolution; // vertical resolution (DPI)
        public float pageWidth; // page width in points
        public float pageHeight; // page height in points

        public int objectNumber; // PDF object number of this page

        public PageImage next; // next page, null for the last one
    }

    private class PdfDocument {
        public PdfDocument() {
            firstPage = null;
            lastPage = null;
            pageCount = 0;
            headerBytes = null;
            trailerBytes = null;

            xrefBlock = new String[10004];
            xrefBlocks = new ArrayList();

            objectCount = 0;
            fileSize = 0;
            imageCount = 0;
        }

        public PageImage firstPage; // head of the page list
        public PageImage lastPage; // tail of the page list
        public int pageCount; // number of pages in the list
        public byte[] headerBytes; // bytes of the PDF header
        public byte[] trailerBytes; // bytes of the PDF footer
        public String[] xrefBlock; // current xref block (2000 entries per block)
        public List xrefBlocks; // all xref blocks
        public int objectCount; // next PDF object number
        public int fileSize; // current byte length of the PDF file
        public int imageCount; // current image number
    }

    private class IfdEntry {
        int tag; // TIFF IFD entry tag
        int type; // TIFF IFD entry field type
        int count; // TIFF IFD entry value count
        int value; // data value or byte offset of the value

        public IfdEntry() {
            tag = 0;
            type = 0;
            count = 0;
            value = 0;
        }
    }

    public int addImage(String imagePath) {
        log.addLog(logTag, "Method : Begin", Log.DEBUG);

        log.addLog(logTag, " PDF Add image path = " + imagePath, Log.DEBUG);

        // Check if the PDF document exists yet
        if (null == this.document || null == this.outputStream) {
            log.addLog(logTag, "PDF Add m_pPDF null", Log.VERBOSE);

            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -10;
        }

        // Check for a valid filename
        if (null == imagePath || imagePath.equals("")) {
            log.addLog(logTag, "PDF Add imagePath null", Log.VERBOSE);

            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -1;
        }

        // Check if the file exists on disc
        File file = new File(imagePath);
        if (!file.exists()) {
            log.addLog(logTag, "PDF Add image file does not exist", Log.VERBOSE);

            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -13;
        }

        // Return value
        int nResult = 0;

        // Create a new page node
        PageImage pNode = new PageImage();

        // Read the image into memory
        nResult = readImageInfo(imagePath, pNode);
        if (0 != nResult) {
            log.addLog(logTag, "PDF Add nResult : " + nResult, Log.VERBOSE);

            log.addLog(logTag, "Method : End", Log.DEBUG);
            return nResult;
        }

        // Check the size of the PDF is less than the max (less the current page)
        if (document.fileSize > 2147251520L - pNode.imageSize) {
            log.addLog(logTag, " pdf size over max 2147483648", Log.VERBOSE);

            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -18;
        }
        pNode.next = null;

        // Add the xref entry for the page object
        recordObjectOffset(-1, document.fileSize);

        // Add the image header to our file
        byte[] headerBytes = null;
        headerBytes = buildImageHeader(pNode);
        pNode.objectNumber = document.objectCount - 1;
        document.fileSize += pNode.imageSize;

        // Create the stream
        byte[] contentStreamBytes = null;
        contentStreamBytes = buildContentStream(pNode);

        // Add the image and content stream
        try {
            this.outputStream.write(headerBytes, 0, headerBytes.length);

            // Check the image length
            if (pNode.stripOffset + pNode.imageSize > 524288) {
                // Read the file in segments
                FileInputStream reader = new FileInputStream(imagePath);
                byte[] buffer = new byte[524288];

                // Skip the header
                int readcnt = 0;
                if (0 < pNode.stripOffset) {
                    readcnt = (int) reader.skip(pNode.stripOffset);
                }

                // Start reading the payload
                readcnt = reader.read(buffer, 0, buffer.length);
                int nWriteImgLen = 0;
                while (0 < readcnt) {
                    int surplus = pNode.imageSize - nWriteImgLen;
                    if ((surplus) < readcnt) {
                        this.outputStream.write(buffer, 0, surplus);
                        break;
                    } else {
                        this.outputStream.write(buffer, 0, readcnt);
                        nWriteImgLen += readcnt;
                        readcnt = reader.read(buffer, 0, buffer.length);
                    }
                }
                reader.close();
            } else {
                this.outputStream.write(imageData, pNode.stripOffset, pNode.imageSize);
            }

            this.outputStream.write(contentStreamBytes, 0, contentStreamBytes.length);

            // Add the new page node
            document.pageCount++;
            if (1 == document.pageCount) {
                document.firstPage = pNode;
            } else {
                document.lastPage.next = pNode;
            }
            document.lastPage = pNode;

            log.addLog(logTag, " page add successed: " + document.pageCount, Log.DEBUG);

        } catch (IOException e) {
            e.printStackTrace();
            log.addLog(logTag, "PDF Add failed to write PDF file.", Log.VERBOSE);
            log.printExceptionLog(e, Log.DEBUG);

            return -11;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            log.addLog(logTag, "PDF Add failed to new byte[].", Log.VERBOSE);
            log.printExceptionLog(e, Log.DEBUG);

            return -15;
        } finally {
            this.imageData = null;
        }

        log.addLog(logTag, "Method : End", Log.DEBUG);
        return nResult;
    }

    public boolean createFile(String pdfPath) {
        log.addLog(logTag, "Method : Begin", Log.DEBUG);

        // Check for a valid filename
        if (null == pdfPath || pdfPath.equals("")) {
            log.addLog(logTag, "PDF Create pdfPath null", Log.VERBOSE);

            log.addLog(logTag, "Method End", Log.DEBUG);
            return false;
        }

        // Check that the PDF file does not exist yet
        File file = new File(pdfPath);
        if (file.exists()) {
            log.addLog(logTag, "PDF Create pdf file has existed", Log.VERBOSE);

            log.addLog(logTag, "Method : End", Log.DEBUG);
            return false;
        }

        // Try to create an PDF file
        try {
            this.outputStream = new BufferedOutputStream(new FileOutputStream(pdfPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            log.addLog(logTag, " Fail to creat pdf file.", Log.VERBOSE);
            log.printExceptionLog(e, Log.DEBUG);

            this.outputStream = null;
            log.addLog(logTag, "Method : End", Log.DEBUG);
            return false;
        }

        try {
            this.document = new PdfDocument();
        } catch (OutOfMemoryError e) {
            log.addLog(logTag, " PDF Create failed to new PFUPDFDocument.", Log.VERBOSE);
            this.document = null;
            this.outputStream = null;

            log.addLog(logTag, "Method : End", Log.DEBUG);
            throw e;
        }

        writeHeader();

        try {
            this.outputStream.write(this.document.headerBytes, 0, this.document.headerBytes.length);
        } catch (IOException e) {
            e.printStackTrace();
            log.addLog(logTag, " PDF Create failed to write PDF file.", Log.VERBOSE);
            log.printExceptionLog(e, Log.DEBUG);

            this.document = null;
            this.outputStream = null;

            log.addLog(logTag, "Method : End", Log.DEBUG);
            return false;
        }

        log.addLog(logTag, "Method : End", Log.DEBUG);
        return true;
    }

    public int close(String strCreator) {
        log.addLog(logTag, "Method : Begin", Log.DEBUG);

        // Check if the PDF document exists yet
        if (null == this.document || null == strCreator) {
            log.addLog(logTag, " m_pPDF null", Log.VERBOSE);

            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -1;
        }

        if (outputStream == null) {
            log.addLog(logTag, " m_fPDF null", Log.VERBOSE);

            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -10;
        }

        if (0 == document.pageCount) {
            log.addLog(logTag, " nodeCount 0", Log.VERBOSE);

            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -17;
        }

        // Write the PDF footer to our file
        int nResult = 0;

        nResult = writeFooter(strCreator);
        if (0 != nResult) {
            log.addLog(logTag, " failed to make File Footer.", Log.VERBOSE);
        } else {
            try {
                // Write the XREF table and trailer dictionary
                this.outputStream.write(this.document.trailerBytes, 0, this.document.trailerBytes.length);
            } catch (IOException e) {
                e.printStackTrace();
                log.addLog(logTag, " PDF Close failed to write PDF file.", Log.VERBOSE);
                log.addLog(logTag, " PDF Close failed to write PDF file. throwable.e = " + e.toString(), Log.DEBUG);

                nResult = -11;
            } finally {

                // Close the output stream
                try {
                    if (null != outputStream) {
                        this.outputStream.flush();
                        this.outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    log.addLog(logTag, " failed to close PDF file.", Log.VERBOSE);
                    log.printExceptionLog(e, Log.DEBUG);
                    nResult = -11;
                }
            }
        }

        if (0 == nResult) {
            log.addLog(logTag, " finish at pdf size= " + this.document.fileSize, Log.DEBUG);
        }

        this.document = null;
        this.outputStream = null;

        log.addLog(logTag, "Method : End", Log.DEBUG);
        return nResult;
    }

    private void recordObjectOffset(int objectNumber, long offset) {
        log.addLog(logTag, "Method : Begin", Log.DEBUG);

        if (-1 == objectNumber) {
            // Use the current object number
            objectNumber = document.objectCount;
        }

        // Figure out which block this entry goes in
        int blockIndex = objectNumber / 2000;

        // Check if that block exists yet, and if not then create it
        while (document.xrefBlocks.size() <= blockIndex) {
            document.xrefBlocks.add(blockIndex, new String[2000]);
        }

        //Set the current xref block to the correct one
        document.xrefBlock = (String[]) document.xrefBlocks.get(blockIndex);

        // Write the xref entry for the object
        document.xrefBlock[(objectNumber - blockIndex * 2000)] = String.format(Locale.US, "%010d 00000 n \n", offset);

        // Store the updated block back in the list
        document.xrefBlocks.set(blockIndex, document.xrefBlock);

        log.addLog(logTag, "Method : End", Log.DEBUG);
    }

    private void writeHeader() {
        log.addLog(logTag, "Method : Begin", Log.DEBUG);

        String pdfHeader = String.format(Locale.US, "%%PDF-1.3\n");

        document.headerBytes = pdfHeader.getBytes();

        document.fileSize = document.headerBytes.length;
        document.imageCount = 0;
        document.objectCount = 5;
        log.addLog(logTag, "Method : End", Log.DEBUG);
    }

    /***************************************************************
     *	buildImageHeader
     *	Builds the page object and the header of the image object.
     *
     * @param pPage the page to describe
     * @return the bytes of the page object and the image header
     ****************************************************************/
    private byte[] buildImageHeader(PageImage pPage) {
        log.addLog(logTag, "Method : Begin", Log.DEBUG);

        byte[] headerBytes;

        int pageObject, imageObject, contentsObject;

        pageObject = document.objectCount;
        imageObject = pageObject + 1;
        contentsObject = imageObject + 1;

        Formatter flat = new Formatter();
        if (pPage.format == 1) {
            flat.format(Locale.US,
                    "%010d 0 obj\n"
                            + "<< /Type /Page /Parent 1 0 R "
                            + "/Resources << /XObject << /Im%05d %010d 0 R >> %s"
                            + "/MediaBox [ 0 0 %010d.%02d %010d.%02d ] "
                            + "/Contents %010d 0 R >>\n"
                            + "endobj\n",

                    pageObject,
                    document.imageCount,
                    imageObject,
                    (pPage.components == 3) ? ("/ProcSet [ /PDF /ImageC ] >> ") : ("/ProcSet [ /PDF /ImageB ] >> "),
                    (int)(pPage.pageWidth), (int)(pPage.pageWidth * 100.0f % 100.0f),
                    (int)(pPage.pageHeight), (int)(pPage.pageHeight * 100.0f % 100.0f),
                    contentsObject
            );

            // Add the index entry for this page object
            int headerLength = flat.toString().getBytes().length;
            int headerOffset = document.fileSize + headerLength;
            document.objectCount++;
            recordObjectOffset(-1, headerOffset);

            flat.format(Locale.US, "%010d 0 obj\n"
                            + "<< /Type /XObject /Subtype /Image /Name /Im%05d "
                            + "/Width %010d /Height %010d "
                            + "/BitsPerComponent 8 /Filter /DCTDecode "
                            + "%s"
                            + "%s"
                            + "/Length %020d >>\n"
                            + "stream\n",

                    document.objectCount,
                    document.imageCount,
                    pPage.width, pPage.height,

                    (pPage.components == 3) ? ("/ColorSpace /DeviceRGB     ") : ("/ColorSpace /DeviceGray    "),
                    (pPage.components == 3) ? ("/Decode [ 0.0 1.0 0.0 1.0 0.0 1.0 ]\n") : ("/Decode                                                [ 0.0 1.0 ]\n"),

                    pPage.imageSize
            );

            headerBytes = flat.toString().getBytes();
            document.fileSize += headerBytes.length;
            flat.close();

        } else {
            flat.format(Locale.US,
                    "%010d 0 obj\n"
                            + "<< /Type /Page /Parent 1 0 R "
                            + "/Resources << /XObject << /Im%05d %010d 0 R >> /ProcSet [ /PDF /ImageB ] >> "
                            + "/MediaBox [ 0 0 %010d.%02d %010d.%02d ] "
                            + "/Contents %010d 0 R >>\n"
                            + "endobj\n",

                    pageObject,
                    document.imageCount,
                    imageObject,
                    (int)(pPage.pageWidth), (int)(pPage.pageWidth * 100.0f % 100.0f),
                    (int)(pPage.pageHeight), (int)(pPage.pageHeight * 100.0f % 100.0f),
                    contentsObject
            );

            // Add the index entry for this page object
            int headerLength = flat.toString().getBytes().length;
            int headerOffset = document.fileSize + headerLength;
            document.objectCount++;

            recordObjectOffset(-1, headerOffset);

            flat.format(Locale.US, "%010d 0 obj\n"
                            + "<< /Type /XObject /Subtype /Image /Name /Im%05d "
                            + "/Width %010d /Height %010d /BitsPerComponent 1 "
                            + "/Filter /CCITTFaxDecode "
                            + "/ColorSpace /DeviceGray    "
                            + "/DecodeParms << /K -1 /Columns %010d /Rows %010d >>\n"
                            + "/Length %020d >>\n"
                            + "stream\n",
                    document.objectCount,

                    document.imageCount,

                    pPage.width, pPage.height,	// Note: width/height here are not adjusted

                    pPage.width,
                    pPage.height,

                    pPage.imageSize
            );

            headerBytes = flat.toString().getBytes();
            document.fileSize += headerBytes.length;
            flat.close();
        }

        log.addLog(logTag, "Method : End", Log.DEBUG);
        return headerBytes;
    }

    /***************************************************************
     *	buildContentStream
     *	Builds the end of the image stream and the page's content stream.
     *
     * @param pPage the page to describe
     * @return the bytes to write after the image data
     ****************************************************************/
    private byte[] buildContentStream(PageImage pPage) {
        log.addLog(logTag, "Method : Begin", Log.DEBUG);

        int top = 0;
        int left = 0;

        byte[] headerBytes = null;
        Formatter flat = new Formatter();

        // Write the image stream trailer to our file
        flat.format(Locale.US, "\nendstream\nendobj\n");

        // Add the index entry for this stream object
        int headerOffset = document.fileSize + flat.toString().getBytes().length;
        document.objectCount++;

        recordObjectOffset(-1, headerOffset);

        // Build the body
        // There's no way for us to know how much content we are going to generate, so we
        // generate it upfront, in this variable, and then append it to a member variable as soon
        // as we have that variable filled with the generated content.
        String bodyBuilder = null;
        Formatter flat2 = new Formatter();

        flat2.format(Locale.US, "q %010d.%02d 0 0 %010d.%02d 0 0 cm /Im%05d Do Q\n",
                (int)(pPage.pageWidth - left), (int)((pPage.pageWidth - left) * 100.0f % 100.0f),
                (int)(pPage.pageHeight - top), (int)((pPage.pageHeight - top) * 100.0f % 100.0f),
                document.imageCount);

        bodyBuilder = flat2.toString();
        flat2.close();

        flat.format(Locale.US, "%010d 0 obj\n"
                        + "<< /Length %010d >>\n"
                        + "stream\n"
                        + "%s"
                        + "endstream\n"
                        + "endobj\n",

                document.objectCount,
                bodyBuilder.getBytes().length,
                bodyBuilder
        );

        headerBytes = flat.toString().getBytes();

        document.fileSize += headerBytes.length;
        document.objectCount++;
        document.imageCount++;
        flat.close();

        log.addLog(logTag, "Method : End", Log.DEBUG);
        return headerBytes;
    }

    /***************************************************************
     *	writeFooter
     *	Builds the page tree, catalog, document info, outlines,
     *	xref table and trailer.
     *
     * @param creator
     * @return 0:success other:int type failed
     ****************************************************************/
    private int writeFooter(String creator) {
        log.addLog(logTag, "Method : Begin", Log.DEBUG);

        if (creator == null) {
            log.addLog(logTag, "result : PFU_PDF_CREATOR_RTN_ERR_PARAM", Log.DEBUG);
            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -1;
        }

        // Add the index entry for the page tree object. It gets object number 1.
        recordObjectOffset(1, document.fileSize);

        // Build the page tree dict
        PageImage pageNode = document.firstPage;

        String h = "";
        Formatter flat = new Formatter();

        while (null != pageNode) {
            flat.format(Locale.US, " %010d 0 R", pageNode.objectNumber);
            pageNode = pageNode.next;
        }
        h = flat.toString();
        flat.close();

        String pageTree = "";

        flat = new Formatter();

        flat.format(Locale.US,
                "1 0 obj\n"
                        + "<< /Type /Pages /Kids [%s ] /Count %05d >>\n"
                        + "endobj\n",

                h,
                document.pageCount
        );

        pageTree = flat.toString();

        // Figure out the next object offset and record it in the xref table
        int contentOffset = document.fileSize + pageTree.getBytes().length;
        recordObjectOffset(2, contentOffset);

        // Build the content dict
        String content = "";
        flat.format(Locale.US,
                "2 0 obj\n"
                        + "<< /Type /Catalog /Pages 1 0 R /Outlines 4 0 R >>\n"
                        + "endobj\n"
        );
        content = flat.toString();

        // Figure out the next object offset
        int docOffset = document.fileSize + content.getBytes().length;

        // Build the doc properties dict
        String docContent = null;

        // Get the current date in PDF format
        String dateString;

        // The timezone needs an apostrophe before its last 2 characters and one at the end
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmssZ", Locale.US);

        dateString = date.format(new Date());
        int len = dateString.length();
        dateString = dateString.substring(0, len - 2) + "'" + dateString.substring(len - 2) + "'";

        recordObjectOffset(3, docOffset);

        flat.format(Locale.US,
                "3 0 obj\n"
                        + "<< /Creator(%s) /Producer(PFU PDF Scan Library %s) /CreationDate(D:%s) /ModDate(D:%s) >>\n"
                        + "endobj\n",

                creator,
                "1.0",
                dateString,
                dateString
        );
        docContent = flat.toString();

        // Figure out the next object offset and record it in the xref table
        int outlineOffset = document.fileSize + docContent.getBytes().length;
        recordObjectOffset(4, outlineOffset);

        // Build the outlines dict
        String outlineContent = "";

        flat.format(Locale.US,
                "4 0 obj\n"
                        + "<< /Type /Outlines /Count 0 >>\n"
                        + "endobj\n"
        );
        outlineContent = flat.toString();

        // Figure out the offset of the xref table
        int xrefOffset = document.fileSize + outlineContent.getBytes().length;

        // Create an entry at the head of the xref table (objnum 0)
        flat.format(Locale.US,
                "xref\n"
                        + "0 %010d\n"
                        + "0000000000 65535 f \n",

                (document.objectCount)
        );

        int currentBlock = 0;

        // Update the current xref block to the correct one
        document.xrefBlock = ((String[]) document.xrefBlocks.get(currentBlock));

        try {
            // Iterate through xref table objects, writing out the content of each one and switching blocks if necessary
            String obj;

            for (int objNum = 0; objNum < document.objectCount; objNum++) {
                // Figure out which block this object is in
                int blockNum = objNum / 2000;

                // Check if the block we want is different from the one we are currently in
                if (currentBlock != blockNum) {
                    // Set the new block
                    document.xrefBlock = ((String[]) document.xrefBlocks.get(blockNum));

                    // Update the current block
                    currentBlock = blockNum;
                }
                obj = document.xrefBlock[(objNum - currentBlock * 2000)];
                if (null != obj) {
                    flat.format(Locale.US, "%s", obj);
                }
            }

            // Build the trailer dict
            flat.format(Locale.US,
                    "trailer\n"
                            + "<<\n"
                            + "/Size %010d\n"
                            + "/Root 2 0 R\n"
                            + "/Info 3 0 R\n"
                            + ">>\n"
                            + "startxref\n"
                            + "%020d\n"
                            + "%%%%EOF\n",
                    document.objectCount,
                    xrefOffset
            );

            document.trailerBytes = flat.toString().getBytes();

            // Update the file size
            document.fileSize += document.trailerBytes.length;

        } finally {
            flat.close();
            flat = null;
        }

        len = document.headerBytes.length;
        int thisLen = document.trailerBytes.length;
        log.addLog(logTag, "Method : End", Log.DEBUG);
        return 0;
    }

    private int readImageInfo(String fileName, PageImage pPage) {
        log.addLog(logTag, "Method : Begin", Log.DEBUG);

        // Check for null param
        if ((null == fileName) || (null == pPage)) {
            log.addLog(logTag, " fileName | pNode null", Log.VERBOSE);
            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -1;
        }

        FileInputStream imageFile = null;
        int result = 0;

        try {
            // Open the file
            imageFile = new FileInputStream(fileName);

            // Find out how big the file is, and therefore how big to make the buffer
            int imgFileSize = imageFile.available();

            // Drop any previously read image data
            this.imageData = null;

            if (imgFileSize < 256) {
                imageFile.close();

                log.addLog(logTag, "result : PFU_PDF_CREATOR_RTN_ERR_IMAGE_NOT_VALIDATE", Log.VERBOSE);
                log.addLog(logTag, "Method : End", Log.DEBUG);
                return -14;
            }
            int len64KByte1 = 524288;

            int imageReadLength = imgFileSize;

            // Read the whole file if it is small enough
            if (imgFileSize < len64KByte1) {
                this.imageData = new byte[imgFileSize];
                imageFile.read(this.imageData, 0, imgFileSize);
            } else {
                // Otherwise only read the first 512 KB
                this.imageData = new byte[len64KByte1];
                imageFile.read(this.imageData, 0, len64KByte1);
                imageReadLength = len64KByte1;
            }

            // Unsigned copy of the read bytes for parsing
            int[] imageBytes;
            imageBytes = toUnsignedInts(this.imageData);

            int format;
            // 1 = JPEG, 0 = TIFF, 255 = not supported
            format = 255;

            // If it looks like a JPEG, treat it like a JPEG
            if (255 == imageBytes[0] && 216 == imageBytes[1] && 255 == imageBytes[2] && 224 == imageBytes[3] && this.imageData[6] == 74 && this.imageData[7] == 70 && this.imageData[8] == 73 &&
             // 0x4A = 'J', 0x46 = 'F', 0x49 = 'I', 0x46 = 'F', 0x00 = '\0'
             this.imageData[9] == 70 && this.imageData[10] == 0) {
                format = 1;
            } else {
                // 'I', 'I', 42: little-endian TIFF
                if (imageBytes[0] == 73 && imageBytes[1] == 73 && imageBytes[2] == 42) {
                    format = 0;
                }
            }

            if (format == 1) {
                // If it's a JPEG, parse out the relevant bits of information from it
                result = parseJpegInfo(imageBytes, imageReadLength, pPage);
                if (0 != result) {
                    this.imageData = null;
                    imageFile.close();

                    log.addLog(logTag, " Get JPEGInfo Result : " + result, Log.VERBOSE);
                    log.addLog(logTag, "Method : End", Log.DEBUG);
                    return result;
                }

                pPage.format = format;
                pPage.stripOffset = 0;
                pPage.imageSize = imgFileSize;

                log.addLog(logTag, " Jpeg info " +
                        "width=" + pPage.width +
                        " height=" + pPage.height +
                        " noc=" + pPage.components +
                        " imagesize=" + pPage.imageSize +
                        " DPI=" + pPage.xResolution, Log.DEBUG);
            } else if (format == 0) {
                // If it's a TIFF, parse out the relevant bits of information from it

                // Scan the image bytes for the image info
                result = parseTiffInfo(imageBytes, imageReadLength, pPage, fileName);
                if (0 != result) {
                    this.imageData = null;
                    imageFile.close();

                    log.addLog(logTag, " Get TIFF Info Result : " + result, Log.VERBOSE);
                    log.addLog(logTag, "Method : End", Log.DEBUG);
                    return result;
                }

                pPage.format = format;

                log.addLog(logTag, " Tiff info " +
                        "width=" + pPage.width +
                        " height=" + pPage.height +
                        " noc=" + pPage.components +
                        " imagesize=" + pPage.imageSize +
                        " DPI=" + pPage.xResolution, Log.DEBUG);
            } else { //format not JPEG or TIFF
                // If it's neither a JPEG not a TIFF, then we don't know how to use it
                imageFile.close();
                this.imageData = null;

                log.addLog(logTag, "result : PFU_PDF_CREATOR_RTN_ERR_IMAGE_NOT_VALIDATE", Log.VERBOSE);
                log.addLog(logTag, "Method : End", Log.DEBUG);
                return -14;
            }

            imageFile.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            log.addLog(logTag, "result : PFU_PDF_CREATOR_RTN_ERR_FILE_NOT_EXIST", Log.VERBOSE);
            log.printExceptionLog(e, Log.DEBUG);
            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -13;
        } catch (IOException e) {
            e.printStackTrace();
            log.addLog(logTag, "result : PFU_PDF_CREATOR_RTN_ERR_IMAGE_NOT_VALIDATE", Log.VERBOSE);
            log.printExceptionLog(e, Log.DEBUG);
            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -14;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            log.addLog(logTag, "result : PFU_PDF_CREATOR_RTN_ERR_NO_MEM", Log.VERBOSE);
            log.printExceptionLog(e, Log.DEBUG);
            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -15;
        }

        return result;
    }

    /***************************************************************
     * @param values the Image data
     * @param readCount the length of read data
     * @param pPage Image metadata
     * @return 0:success -14:image not valid
     ****************************************************************/
    private int parseJpegInfo(int[] values, int readCount, PageImage pPage) {
        log.addLog(logTag, "Method : Begin", Log.DEBUG);

        // Check that the file starts with a valid SOI marker
        if (values[0] != 255 || values[1] != 216 || values[2] != 255 || values[3] != 224) {
            log.addLog(logTag, " Not a valid SOI header", Log.DEBUG);
            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -14; // not a valid SOI header
        }
        // Check for valid JFIF header
        if (!(this.imageData[6] == 74 && this.imageData[7] == 70 &&
         // 0x4A = 'J', 0x46 = 'F',
                this.imageData[8] == 73 && this.imageData[9] == 70 &&
         // 0x49 = 'I', 0x46 = 'F',
                this.imageData[10] == 0)) // 0x00 = '\0'
        {
            log.addLog(logTag, " Not a valid JFIF string", Log.DEBUG);
            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -14; // not a valid JFIF string
        }
        // Retrieve the density information
        int nUnit = values[13]; // JFIF code basic units (1=dpi 2=dpcm)

        if (nUnit == 1) {
            pPage.xResolution = values[14] * 256 + values[15]; // Xdpi code
            pPage.yResolution = values[16] * 256 + values[17]; // Ydpi code
        } else if (nUnit == 2) {
            pPage.xResolution = (long)((((values[14] * 256 + values[15])) * 2.54));
            pPage.yResolution = (long)((((values[16] * 256 + values[17])) * 2.54));
        } else { //cUnit	!=1 && !=2
            pPage.xResolution = 0;
            pPage.yResolution = 0;
        }

        // At this point we are going to loop through the markers in the JPEG and look at the header information.
        // We are only really interested in the image Width, image Height and Number of components. Once we find that marker we exit the loop.
        int blockLength = values[4] * 256 + values[5]; // read block length code
        boolean bMarkerFound = false;
        int nIndex = 4; // skip FF D8 (SOI) & FF Mn (JFIF)

        do {
            nIndex += blockLength;

            // Check to protect against segmentation faults
            if (nIndex >= readCount) {
                log.addLog(logTag, " Check to protect against segmentation faults Error", Log.DEBUG);
                log.addLog(logTag, "Method : End", Log.DEBUG);
                return -14;
            }

            // Check that we are truly at the start of another block
            if (values[nIndex] != 255) {
                log.addLog(logTag, " Error Check that we are truly at the start of another block Error", Log.DEBUG);
                log.addLog(logTag, "Method : End", Log.DEBUG);
                return -14;
            }

            switch (values[nIndex + 1]) // Go to marker
            {
                case 0xC0: // start of frame
                    pPage.height = values[nIndex + 5] * 256 + values[nIndex + 6];
                    pPage.width = values[nIndex + 7] * 256 + values[nIndex + 8];
                    pPage.components = values[nIndex + 9];

                    bMarkerFound = true;
                    break;

                default:
                    // Ignore other markers and set the length for the next pass through the switch statement
                    nIndex += 2;
                    blockLength = values[nIndex] * 256 + values[nIndex + 1];
                    break;
            }
        } while (bMarkerFound == false && nIndex < readCount);

        if (bMarkerFound == false) {
            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -14;
        }

        if (pPage.xResolution != 0 && pPage.yResolution != 0) {
            pPage.pageWidth = (pPage.width * 72.0f) / (float)pPage.xResolution;
            pPage.pageHeight = (pPage.height * 72.0f) / (float)pPage.yResolution;
        } else {
            pPage.pageWidth = (float)pPage.width;
            pPage.pageHeight = (float)pPage.height;
        }

        return 0;
    }

    private long readRational(int[] bytes, int pos) {
        long numerator = bytes[pos] + bytes[pos + 1] * 256L + bytes[pos + 2] * 65536L + bytes[pos + 3] * 16777216L;
        long denominator = bytes[pos + 4] + bytes[pos + 5] * 256L + bytes[pos + 6] * 65536L + bytes[pos + 7] * 16777216L;
        return (0 != denominator) ? numerator / denominator : numerator;
    }

    private int[] toUnsignedInts(byte[] bytes) {

        log.addLog(logTag, "Method : Begin", Log.DEBUG);

        int[] newUnsignedInt = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            newUnsignedInt[i] = bytes[i] & 0xff;
        }

        log.addLog(logTag, "Method : End", Log.DEBUG);

        return newUnsignedInt;
    }

    /***************************************************************
     *
     * @param values the Image data
     * @param readCount the length of read data
     * @param pPage  Image metadata
     * @param fileName Image
     * @return 0:success, -13:file not found, -14:image not valid, -15:out of memory
     ****************************************************************/
    private int parseTiffInfo(int[] values, int readCount, PageImage pPage, String fileName) {
        log.addLog(logTag, "Method : Begin", Log.DEBUG);

        //	 Get the first IFD offset from bytes 4-7
        int offset = values[4] + values[5] * 256 + values[6] * 65536 + values[7] * 16777216;

        // If the IFD may not be in the buffer, read the whole file.
        FileInputStream imageFile = null;
        byte[] imgBuff = null;
        int[] MirrorFileBytes = values;

        try {
            if (offset > readCount - 256) {
                // length of tiff
                if (!TextUtils.isEmpty(fileName)) {
                    imageFile = new FileInputStream(fileName);

                    readCount = imageFile.available();
                    if (readCount < 256) {
                        imageFile.close();

                        log.addLog(logTag, "result : PFU_PDF_CREATOR_RTN_ERR_IMAGE_NOT_VALIDATE", Log.VERBOSE);
                        log.addLog(logTag, "Method : End", Log.DEBUG);
                        return -14;
                    }

                    imgBuff = new byte[readCount];

                    if (imageFile.read(imgBuff, 0, readCount) < 0) {
                        Log.d(logTag, "result imageFile.read success");
                    }

                    // Unsigned copies of the file bytes
                    values = toUnsignedInts(imgBuff);
                    MirrorFileBytes = toUnsignedInts(imgBuff);
                    imgBuff = null;

                    imageFile.close();
                    imageFile = null;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            log.addLog(logTag, "result : PFU_PDF_CREATOR_RTN_ERR_FILE_NOT_EXIST", Log.VERBOSE);
            log.printExceptionLog(e, Log.DEBUG);
            log.addLog(logTag, "Method : End", Log.DEBUG);

            if (null != imageFile) {
                try {
                    imageFile.close();
                    imageFile = null;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return -13;
        } catch (IOException e) {
            e.printStackTrace();
            log.addLog(logTag, "result : PFU_PDF_CREATOR_RTN_ERR_IMAGE_NOT_VALIDATE", Log.VERBOSE);
            log.printExceptionLog(e, Log.DEBUG);
            log.addLog(logTag, "Method : End", Log.DEBUG);

            if (null != imageFile) {
                try {
                    imageFile.close();
                    imageFile = null;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            return -14;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            log.addLog(logTag, "result : PFU_PDF_CREATOR_RTN_ERR_NO_MEM", Log.VERBOSE);
            log.printExceptionLog(e, Log.DEBUG);
            log.addLog(logTag, "Method : End", Log.DEBUG);

            if (null != imageFile) {
                try {
                    imageFile.close();
                    imageFile = null;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            return -15;
        } finally {
            if (null != imageFile) {
                try {
                    imageFile.close();
                    imageFile = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Read the number of tags in the first IFD
        int numTags = values[offset] + values[offset + 1] * 256;

        // Ensure that the entire Image File Directory is in memory
        if (readCount < (offset + numTags * 12))    //offset值はこの関数内で保持しているのでこの関数外での影響なし
        {
            log.addLog(logTag, " file size check Error", Log.DEBUG);
            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -14;
        }
        offset += 2;

        // Loop through the tags, looking for the ones we need information from
        while (numTags > 0) {
            numTags--;

            IfdEntry thisEntry = new IfdEntry();

            int tag = values[offset] + values[offset + 1] * 256;
            offset += 2;
            thisEntry.tag = tag;

            int intelFormat = values[offset] + values[offset + 1] * 256;
            offset += 2;
            thisEntry.type = intelFormat;

            int length = values[offset] + values[offset + 1] * 256 + values[offset + 2] * 65536 + values[offset + 3] * 16777216;
            offset += 4;
            thisEntry.count = length;

            int dataValue = values[offset] + values[offset + 1] * 256 + values[offset + 2] * 65536 + values[offset + 3] * 16777216;
            offset += 4;
            thisEntry.value = dataValue;

            //	If the tag is one of the important ones
            switch (tag) {
                case 256: // ImageWidth
                    pPage.width = dataValue;
                    break;

                case 257: // ImageLength
                    pPage.height = dataValue;
                    break;

                case 273: // StripOffsets
                    pPage.stripOffset = (1 == length) ? dataValue : 0;
                    break;

                case 282: // XResolution
                    if (dataValue + 7 < readCount) {
                        pPage.xResolution = readRational(MirrorFileBytes, dataValue);
                    }
                    break;

                case 283: // YResolution
                    if (dataValue + 7 < readCount) {
                        pPage.yResolution = readRational(MirrorFileBytes, dataValue);
                    }
                    break;

                case 279: // StripByteCounts
                    pPage.imageSize = dataValue;
                    break;

                default:
                    break;
            }
        }

        // Make sure that we found all the critical information
        if (pPage.width == 0 || pPage.height == 0 || pPage.stripOffset == 0 || pPage.imageSize == 0) {
            log.addLog(logTag, " tiff image data check Error", Log.DEBUG);
            log.addLog(logTag, "Method : End", Log.DEBUG);
            return -14;
        }

        // Calculate the page size from the resolutions
        if (pPage.xResolution != 0 && pPage.yResolution != 0) {
            pPage.pageWidth = (pPage.width * 72.0f) / (float)pPage.xResolution;
            pPage.pageHeight = (pPage.height * 72.0f) / (float)pPage.yResolution;
        } else {
            pPage.pageWidth = (float)pPage.width;
            pPage.pageHeight = (float)pPage.height;
        }

        log.addLog(logTag, "Method : End", Log.DEBUG);
        return 0;
    }
}
