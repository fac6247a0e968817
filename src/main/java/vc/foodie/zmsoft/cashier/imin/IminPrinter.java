/*
 * Drives a receipt printer over Bluetooth through the iMin printer library, turning a JSON job
 * description into print calls. The constructor binds the shared print utility to the first paired
 * printer and sets the status to 0, or leaves the status at -1 and records a message in
 * lastErrorMsg. printJsonData walks the job array and sends each element, by its type, to one
 * private helper, then feeds paper and cuts. Logo images are looked up in a local folder by file
 * name, or downloaded, scaled, turned into black and white and cached there first. Once
 * closePrinter has run, or if no connection was made, the utility is null, and the catch in
 * printJsonData turns the resulting exception into a return of 0.
 */
package vc.foodie.zmsoft.cashier.imin;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;

import com.imin.library.IminSDKManager;
import com.imin.printerlib.IminPrintUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vc.foodie.zmsoft.cashier.utils.CrashHandler;

public class IminPrinter {
    private IminPrintUtils mIminPrintUtils;
    private int mPrinterStatus=-1; //-1:没有打开 0：正常
    private final int NORMAL_FONT_SIZE=20;
    private final int LARGE_FONT_SIZE=40;
    private final int MEDIUM_FONT_SIZE=30;
    /**
     * Empty until a connection or print step fails; only the constructor and printJsonData write
     * it.
     */
    private String lastErrorMsg="";
    /**
     * Only the first paired device is used. When Bluetooth is off, BluetoothUtil.openBluetooth is
     * called if the context is an Activity, but this instance does not retry the connection, so
     * its status stays -1.
     */
    public IminPrinter(Context context)throws Exception{
        if (BluetoothUtil.isBluetoothOn()) {
            List<BluetoothDevice> pairedDevices = BluetoothUtil.getPairedPrinterDevices();
            if (pairedDevices.size() > 0) {
                mIminPrintUtils = IminPrintUtils.getInstance(context);
                mIminPrintUtils.resetDevice();
                mIminPrintUtils.initPrinter(IminPrintUtils.PrintConnectType.BLUETOOTH, pairedDevices.get(0));
                mPrinterStatus=0;
             }else{
                lastErrorMsg="未找到蓝牙设备";
                mPrinterStatus=-1;
            }
        }else{
            lastErrorMsg="收银机蓝牙没有打开";
            if(context instanceof Activity) {
                BluetoothUtil.openBluetooth((Activity) context);
            }
            mPrinterStatus=-1;
         }
    }

    /**
     * Static and independent of the Bluetooth connection, so it can be called without an instance.
     */
    public static void openCashBox(){
        IminSDKManager.opencashBox();
    }

    /**
     * The null check makes a second call skip release, so calling this twice is harmless.
     */
    public void closePrinter(){
        mPrinterStatus=-1;
        if(mIminPrintUtils!=null){
            mIminPrintUtils.release();
            mIminPrintUtils=null;
        }
    }
    public int getPrinterStatus(){
        return mPrinterStatus;
    }
    public String getLastErrorMsg(){
        return lastErrorMsg;
    }
    /**
     * Returns -1 for null or empty input, 0 after any exception (with its message saved), and 1 on
     * success. Elements printed before a failure stay printed, but the final feed and cut are
     * skipped. For example, a text element with font "2" followed by a CUT_PAPER command prints
     * centered large bold text, feeds and cuts, then feeds and cuts again at the end.
     */
    public int printJsonData(String jsonString){
        if(jsonString==null||jsonString.isEmpty()) return -1;
        try{
            JSONArray jsonArray=new JSONArray(jsonString);
            int len=jsonArray.length();
            for (int i=0;i<len;i++){
                // The initial 1 is always overwritten, because the switch's default maps an
                // unknown type to -1, which is skipped.
                int method=1;
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                // A missing "type" key throws here and aborts the whole job with a return of 0.
                String type=jsonObject.getString("type");
                switch (type){
                    case "text":method=0 ;break;
                    case "table":method=1 ;break;
                    case "logo":method=3 ;break;
                    case "qrcode":method=2 ;break;
                    case "bytes":method=4 ;break;
                    case "command":method=6 ;break;
                    case "barcode":method=5 ;break;
                    default:method=-1;
                }
                switch (method){
                    // optString gives an empty font when the key is missing; no font case matches
                    // it, so the text keeps the default settings.
                    case 0: printTextFromJSON(jsonObject.getString("text"),jsonObject.optString("font"));break;
                    case 1: printTableFromJSON(jsonObject.getString("text"));break;
                    case 2: printQrCodeFromTXT(jsonObject.getString("text"));break;
                    case 3: printImageFromURL(jsonObject.getString("text"));break;
                    case 4: sendBytesFromJSON(jsonObject.getString("text"));break;
                    case 5: printBarCodeFromTXT(jsonObject.getString("text"));break;
                    case 6: execCommandFromTXT(jsonObject.getString("text"));break;
                    case -1:break;
                }
            }
            mIminPrintUtils.printAndFeedPaper(120);
            mIminPrintUtils.partialCut();
        }catch (Exception e){
            lastErrorMsg=e.getMessage();
            return 0;
        }
        return 1;
    }
    /**
     * Font codes run in groups of three: 1 to 3 are large bold, 4 to 6 are normal, and 7 to 9 are
     * normal bold, with alignment 0, 1, 2 within each group. For example, "5" gives alignment 1 at
     * size 20 with normal style. Any other code keeps size 12, alignment 0, normal style.
     */
    private void printTextFromJSON(String text,String font){
        if(text==null||text.isEmpty()) return;
        int size=12;
        int align=0;
        int style= Typeface.NORMAL;
        // A lone newline becomes a space so the blank line still prints; only one trailing newline
        // is stripped, so "A\n\n" becomes "A\n".
        if(text.equals("\n")){
            text=" ";
        }else if(text.endsWith("\n")){
            text=text.substring(0,text.length()-1);
        }
        switch (font){
            case "1":align=0;size=LARGE_FONT_SIZE;style=Typeface.BOLD;break;
            case "2":align=1;size=LARGE_FONT_SIZE;style=Typeface.BOLD;break;
            case "3":align=2;size=LARGE_FONT_SIZE;style=Typeface.BOLD;break;
            case "4":align=0;size=NORMAL_FONT_SIZE;style=Typeface.NORMAL;break;
            case "5":align=1;size=NORMAL_FONT_SIZE;style=Typeface.NORMAL;break;
            case "6":align=2;size=NORMAL_FONT_SIZE;style=Typeface.NORMAL;break;
            case "7":align=0;size=NORMAL_FONT_SIZE;style=Typeface.BOLD;break;
            case "8":align=1;size=NORMAL_FONT_SIZE;style=Typeface.BOLD;break;
            case "9":align=2;size=NORMAL_FONT_SIZE;style=Typeface.BOLD;break;
        }
        // All five settings are set on every text element, so none is carried over from an earlier
        // element.
        mIminPrintUtils.setAlignment(align);
        mIminPrintUtils.setTextSize(size);
        mIminPrintUtils.setTextStyle(style);
        mIminPrintUtils.setTextTypeface(Typeface.MONOSPACE);
        mIminPrintUtils.setHaveLineHeight(1.5f);
        mIminPrintUtils.printText(text,1);

    }
    /**
     * Expects an object with a "width" array, a "body" array of rows and an optional "header",
     * where cells are separated by ';'. The column count comes from width alone: with widths
     * [2,1], the row "Tea;3;x" prints "Tea","3", and the row "Tea" prints "Tea","-". Every column
     * is left-aligned at size 30.
     */
    private void printTableFromJSON(String txt) throws JSONException{
        JSONObject jsonObject=new JSONObject(txt);
        JSONArray width=jsonObject.getJSONArray("width");

        int len=width.length();
        int[] col_width=new int[len];
        int[] col_align=new int[len];
        int[] text_size=new int[len];

        for (int i=0;i<len;i++){
            col_width[i]=width.optInt(i);
            col_align[i]=0;
            text_size[i]=MEDIUM_FONT_SIZE;
        }
        // Reused for the header and each row; all len entries are overwritten before each print,
        // so no cell leaks from the previous row.
        String[] text=new String[len];
        JSONArray body=jsonObject.getJSONArray("body");
        String header=jsonObject.optString("header");
        if(!header.isEmpty()){
            String[] col_text=header.split(";");
            int col_len=col_text.length;
            for (int i=0;i<len;i++){
                text[i]=i<col_len?col_text[i]:"-";
            }
            mIminPrintUtils.printColumnsText(text,col_width,col_align,text_size);
        }
        int row_len=body.length();
        for (int j=0;j<row_len;j++) {
            // split drops trailing empty strings, so "a;;" yields one cell and the rest print as
            // "-", while "a;;b" keeps an empty middle cell.
            String[] col_text = body.optString(j).split(";");
            int col_len=col_text.length;
            for (int i = 0; i < len; i++) {
                text[i]=i<col_len?col_text[i]:"-";
            }
            mIminPrintUtils.printColumnsText(text, col_width, col_align, text_size);
        }
    }
    /**
     * Every QR code uses the same fixed size and error-correction settings, and the text is passed
     * unchanged.
     */
    private void printQrCodeFromTXT(String txt){
        mIminPrintUtils.setQrCodeSize(6);
        mIminPrintUtils.setQrCodeErrorCorrectionLev(0x30);
        mIminPrintUtils.printQrCode(txt,1);
    }
    /**
     * The barcode type, height 100 and module width 3 are fixed for every barcode element; the
     * declared exception reaches the catch in printJsonData.
     */
    private void printBarCodeFromTXT(String txt) throws UnsupportedEncodingException{
        mIminPrintUtils.setBarCodeHeight(100);
        mIminPrintUtils.setBarCodeWidth(3);
        mIminPrintUtils.printBarCode(0x49, txt, 1);
    }
    /**
     * An empty URL prints nothing. A failed fetch prints a centered notice in place of the image
     * rather than ending the job.
     */
    private void printImageFromURL(String picurl)throws IOException{
        if(picurl==null||picurl.isEmpty()) return;
        File pic=getLogoPicture(picurl);
        if(pic!=null){
            try (FileInputStream in = new FileInputStream(pic)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                mIminPrintUtils.printSingleBitmapNoCache(bitmap,1);
                // A line of spaces at size 16 follows the image, leaving a gap before the next
                // element.
                mIminPrintUtils.setLeftMargin(0);
                mIminPrintUtils.setTextSize(16);
                mIminPrintUtils.printText("    ",1);
            }
        }else{
            mIminPrintUtils.setAlignment(1);
            mIminPrintUtils.printText("图片获取失败",1);
        }
    }
    /**
     * The text is a JSON array of integer arrays, and each inner array goes to the printer as one
     * raw write. For example, [[1,2],[3]] makes two writes of 2 and 1 bytes.
     */
    private void sendBytesFromJSON(String jsonarray){
        if(jsonarray==null) return;
        byte[][] values=jsArray2BytesArray(jsonarray);
        if(values==null) return;
        for (byte[] val : values) {
            mIminPrintUtils.printerByte(val);
        }
    }
    /**
     * Unrecognised commands do nothing. CUT_PAPER feeds before cutting, as the end of a job does.
     */
    private void execCommandFromTXT(String command){
        switch (command){
            case "FEED_PAPER":
                mIminPrintUtils.printAndFeedPaper(120);
                break;
            case "CUT_PAPER":
                mIminPrintUtils.printAndFeedPaper(120);
                mIminPrintUtils.partialCut();
                break;
        }
    }

    /**
     * Each value keeps only its low 8 bits: 200 becomes -56 and 256 becomes 0, and non-numeric
     * entries become 0. On a parse error, a single row holding the message text is returned, so
     * that text is what the printer receives.
     */
    private byte[][] jsArray2BytesArray(String jsonStr){
        if(jsonStr==null||jsonStr.isEmpty()) return null;
        try {
            JSONArray jsonArray=new JSONArray(jsonStr);
            int len=jsonArray.length();
            byte[][] matrix=new byte[len][];
            for (int i=0;i<len;i++){
                JSONArray row=jsonArray.getJSONArray(i);
                if(row!=null){
                    int row_len=row.length();
                    byte[] array=new byte[row_len];
                    for (int j=0;j<row_len;j++){
                        array[j]=(byte) row.optInt(j,0);
                    }
                    matrix[i]=array;
                }
            }
            return matrix;
        } catch (JSONException e) {
            e.printStackTrace();
            String errinfo="JSONArray Parse Error at \nfunction jsArray2BytesArray.";
            return new byte[][]{errinfo.getBytes()};
        }
    }
    /**
     * The cache name is the part after the last '/', cut at a later '?': "a/b/logo.png?v=2" gives
     * "logo.png". With no '/', nameStart is 0 and null is returned. URLs that share a file name
     * share one cached file.
     */
    private File getLogoPicture(String picurl){
        int nameStart=picurl.lastIndexOf('/')+1;
        int nameEnd=picurl.lastIndexOf('?');
        if(nameStart<=0) return null;
        String picname;
        if(nameEnd>nameStart){
            picname=picurl.substring(nameStart,nameEnd);
        }else{
            picname=picurl.substring(nameStart);
        }
        File logoFolder= new File(CrashHandler.LOGO_PATH);
        // A cached file is returned without any download. A missing folder is created with mkdir,
        // which makes only the last level, and null is returned if that fails.
        if(logoFolder.exists()){
            File pic=new File(logoFolder,picname);
            if(pic.exists()&&pic.isFile()){
                return pic;
            }
        }else if(!logoFolder.mkdir()){
            return null;
        }
        //获取网络图片
        File pic=new File(logoFolder,picname);
        HttpURLConnection conn = null;
        try{
            URL url = new URL(picurl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            Bitmap bitmap;
            try (InputStream is = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            }
            // Content that is no image caches nothing, so a later job fetches it again.
            if (bitmap == null) return null;
            // The scaled black-and-white version is what gets saved, so cached and freshly
            // downloaded logos print identically.
            try (FileOutputStream os = new FileOutputStream(pic)) {
                toGrayscale(bitmap).compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
            }
            return pic;
        } catch (IOException e) {
            e.printStackTrace();
            // A file cut short by a write error is not kept as the cached logo.
            pic.delete();
        } finally {
            // Runs on every exit, including the early return for content that does not decode.
            if (conn != null) conn.disconnect();
        }
        return null;
    }
    /**
     * Despite the name, the result is pure black and white, not grey. An image wider than 420
     * pixels is scaled first, keeping its aspect ratio: 840x600 becomes 420x300.
     */
    private Bitmap toGrayscale(Bitmap bmpOriginal)
    {
        int width = bmpOriginal.getWidth();
        int height = bmpOriginal.getHeight();

        /* 宽度超过420，进行缩放显示 */
        Bitmap bitmap = bmpOriginal ;
        if(width > 420){
            Matrix matrix = new Matrix();
            float scale = (float) 420 / width;
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bmpOriginal, 0, 0, width, height, matrix, true);
            height = (int)(height * scale);
            width = 420;
        }

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        /* 按灰度二值化：亮的变白，其余变黑 */
        for(int i = 0; i < height; i++) {
            for(int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];
                int red = ((grey  & 0x00FF0000 ) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);
                // Weighted brightness: a pixel (200,220,240) gives 60+129.8+26.4=216.2, which
                // truncates to 216 and falls below 220, so it turns black; (230,230,230) turns
                // white. Alpha is ignored, so a fully transparent zero pixel turns black.
                grey = (int)(red * 0.3 + green * 0.59 + blue * 0.11);
                pixels[width * i + j] =(grey>=220)?0xFFFFFFFF:0xFF000000;
            }
        }
        // RGB_565 loses nothing here, because only pure black and pure white remain.
        return Bitmap.createBitmap(pixels,width, height, Bitmap.Config.RGB_565) ;
    }
}
