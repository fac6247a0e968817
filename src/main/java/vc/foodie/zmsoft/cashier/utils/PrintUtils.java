package vc.foodie.zmsoft.cashier.utils;

/**
 * Static helpers that set alignment and font on a PrinterInstanceXsp, and some also print. Nothing is
 * restored afterwards, so each call changes how later text prints. myPrinter must not be null,
 * since every method uses it.
 */
public class PrintUtils {
    /**
     * Sets nothing, so title prints with whatever alignment and font the last helper left.
     */
    public static void printText(String title, PrinterInstanceXsp myPrinter) {
        myPrinter.printText(title);
    }
    /**
     * font1 to font9 only change settings and print nothing. font1-3 use the settings of
     * printLeft2/printCenter2/printRight2, font4-6 those of printLeft/printCenter/printRight, and
     * font7-9 those of printLeft3/printCenter3/printRight3. Change both sides together to keep
     * them matching.
     */
    public static void font1(PrinterInstanceXsp myPrinter){
        int fontWidth = 1; // double width 0/1
        int fontHeight = 1; // double height 0/1
        int fontEnhance = 1; // bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, 0); // LEFT
        // setFont takes font first, then fontWidth, fontHeight, fontEnhance, underline. This is
        // not the order the locals are declared in, so match arguments by name when editing.
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline);
    }

    public static void font2(PrinterInstanceXsp myPrinter){
        int fontWidth = 1; // double width 0/1
        int fontHeight = 1; // double height 0/1
        int fontEnhance = 1; // bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, 1); // CENTER
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline);
    }

    public static void font3(PrinterInstanceXsp myPrinter){
        int fontWidth = 1; // double width 0/1
        int fontHeight = 1; // double height 0/1
        int fontEnhance = 1; // bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, 2); // Right
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline);
    }

    public static void font4(PrinterInstanceXsp myPrinter){
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 0; // not bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, 0); // LEFT
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline); // default size
    }

    public static void font5(PrinterInstanceXsp myPrinter){
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 0; // not bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, 1); // CENTER
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline); // default size
    }

    public static void font6(PrinterInstanceXsp myPrinter){
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 0; // not bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, 2); // Right
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline); // default size
    }

    /**
     * Differs from font4 only in fontEnhance; fontWidth and fontHeight stay 0.
     */
    public static void font7(PrinterInstanceXsp myPrinter){
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 1; // bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, 0); // LEFT
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline);
    }

    public static void font8(PrinterInstanceXsp myPrinter){
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 1; // bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, 1); // CENTER
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline);
    }

    public static void font9(PrinterInstanceXsp myPrinter){
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 1; // bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, 2); // Right
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline);
    }

    /**
     * t goes to setPrinter as is, with no range check.
     */
    public static void printLine(int t, PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(1, t);
    }


    /**
     * Resets to left alignment and default size before printing, so the rule is not drawn in an
     * enlarged font left by an earlier call.
     */
    public static void printLineX(PrinterInstanceXsp myPrinter) {
        int align = 0; //left
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 0; // not bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, align); // LEFT
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline); // default size
        // Ends with a newline, unlike the other helpers, which print title exactly as given.
        myPrinter.printText("------------------------------------------------\n");
    }

    /**
     * Left-aligned, with fontWidth, fontHeight and fontEnhance all set to 1; all the "2" variants
     * use this font.
     */
    public static void printLeft2(String title, PrinterInstanceXsp myPrinter)  {
        int align = 0; //left
        int fontWidth = 1; // double width 0/1
        int fontHeight = 1; // double height 0/1
        int fontEnhance = 1; // bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        // Alignment and font are set before printText so that title prints with them, not with the
        // previous settings.
        myPrinter.setPrinter(13, align); // LEFT
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline);
        myPrinter.printText(title);
    }


    public static void printCenter2(String title, PrinterInstanceXsp myPrinter)  {
        int align = 1; //center
        int fontWidth = 1; // double width 0/1
        int fontHeight = 1; // double height 0/1
        int fontEnhance = 1; // bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, align); // CENTER
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline);
        myPrinter.printText(title);
    }

    public static void printRight2(String title, PrinterInstanceXsp myPrinter)  {
        int align = 2; //right
        int fontWidth = 1; // double width 0/1
        int fontHeight = 1; // double height 0/1
        int fontEnhance = 1; // bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, align); // Right
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline);
        myPrinter.printText(title);
    }
    /**
     * Default font with every flag 0. Call this after a "2" or "3" helper to return to the default
     * size.
     */
    public static void printLeft(String title, PrinterInstanceXsp myPrinter)  {
        int align = 0; //left
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 0; // not bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, align); // LEFT
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline); // default size
        myPrinter.printText(title);
    }

    public static void printCenter(String title, PrinterInstanceXsp myPrinter)  {
        int align = 1; //center
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 0; // not bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, align); // CENTER
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline); // default size
        myPrinter.printText(title);
    }

    public static void printRight(String title, PrinterInstanceXsp myPrinter)  {
        int align = 2; //right
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 0; // not bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, align); // Right
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline); // default size
        myPrinter.printText(title);
    }

    /**
     * The "3" variants set only fontEnhance to 1, so they sit between the default and the "2"
     * variants.
     */
    public static void printLeft3(String title, PrinterInstanceXsp myPrinter)  {
        int align = 0; //left
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 1; // bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, align); // LEFT
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline);
        myPrinter.printText(title);
    }

    public static void printCenter3(String title, PrinterInstanceXsp myPrinter)  {
        int align = 1; //center
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 1; // bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, align); // CENTER
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline);
        myPrinter.printText(title);
    }

    public static void printRight3(String title, PrinterInstanceXsp myPrinter)  {
        int align = 2; //right
        int fontWidth = 0; // normal width 0/1
        int fontHeight = 0; // normal height 0/1
        int fontEnhance = 1; // bold 0/1
        int underline = 0; // no underline 0/1
        int font = 0; // font A
        myPrinter.setPrinter(13, align); // Right
        myPrinter.setFont(font, fontWidth, fontHeight, fontEnhance, underline);
        myPrinter.printText(title);
    }
}
