/*
 * Prints one drink label on a TSPL label printer. doPrintTSPL reads the margins and copy count
 * from PrefUtils and clears the page. It then sets an optional reference point, draws the given
 * text inside the given area, adds a divider line and issues the print command.
 */
package vc.foodie.zmsoft.cashier.utils;

import android.content.Context;
import android.util.Log;

import com.printer.sdk.PrinterConstants;
import com.printer.sdk.exception.ParameterErrorException;
import com.printer.sdk.exception.PrinterPortNullException;
import com.printer.sdk.exception.WriteException;

public class PrintLabelDrink {

    private String      TAG ="PrintLabelDrink";
    private Context     mContext;

    /**
     * Stored by the constructor, but doPrintTSPL sends every command to its own iPrinter parameter
     * instead.
     */
    PrinterInstanceXsp     iPrinter;

    public PrintLabelDrink(Context mContext, PrinterInstanceXsp iPrinter){
        this.mContext = mContext;
        this.iPrinter = iPrinter;
    }

    public void savePrintTSPL(){

    }

    public void doPrintTSPL(final PrinterInstanceXsp iPrinter, final int id, final String text,
                            final int area_start_x, final int area_start_y, final int area_end_x, final int area_end_y,
                            final int xAlign, final int yAlign, final int isSimplifiedChinese,
                            final int xMultiplication, final int yMultiplication) {
        // The defaults passed here are 0 for both margins and 1 for the copy count.
        PrefUtils prefUtils = new PrefUtils(mContext);
        int leftMargin = prefUtils.getInt("leftmargin", 0);
        int topMargin = prefUtils.getInt("topmargin", 0);
        int printNums = prefUtils.getInt("printnumbers", 1);

        try {
            // 设置纸的大小
            iPrinter.pageSetupTSPL(0, 320, 240);
            iPrinter.sendStrToPrinterTSPL("CLS\r\n");
            // The reference point is sent when either margin is non-zero.
            if((leftMargin!=0)||(topMargin!=0)) {//不为0表示参考点参数已经设置
                // Stored margins are multiplied by 8 before sending, so left 2 and top 1 send
                // "REFERENCE 16,8".
                iPrinter.sendStrToPrinterTSPL("REFERENCE " + leftMargin * 8 + "," + topMargin * 8 + "\r\n");
            }

            // An xAlign or yAlign outside the PAlign range throws here; the general catch below
            // swallows it and no label prints.
            PrinterConstants.PAlign xAlignment = PrinterConstants.PAlign.values()[xAlign];
            PrinterConstants.PAlign yAlignment = PrinterConstants.PAlign.values()[yAlign];

            iPrinter.setPrinterTSPL(4, 10);

            Log.e(TAG, "doPrintTSPL: "+area_start_x+","+area_start_y+","+area_end_x+","+area_end_y+","+xAlign+","+yAlign+","
                    +isSimplifiedChinese+","+xMultiplication+","+yMultiplication);

            iPrinter.drawTextTSPL(area_start_x,area_start_y,area_end_x,area_end_y,xAlignment, yAlignment, true, xMultiplication, yMultiplication, null, text);
            //无论哪个排版都要画分割线
            iPrinter.drawLineTSPL(8, 60, 280, 2);

            // The printNums value read from preferences is passed here as the copy count.
            iPrinter.printTSPL(printNums, 1);

        } catch (WriteException e) {
            e.printStackTrace();
        } catch (PrinterPortNullException e) {
            e.printStackTrace();
        } catch (ParameterErrorException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
