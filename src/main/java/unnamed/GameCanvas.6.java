package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static byte settings_language = 0;
    public byte menuMode = 0;
    public byte settings_delayType = 0;
    public boolean settings_hardMode = false;
    public byte mouseOverColor = 1;
    public byte info_menuContainer = 1;
    public byte menuPage = 1;
    public byte selectMenuPos = 0;
    public byte subMenuCursor = 1;
    public byte subMenuSelected = 0;
    public byte settingsCursor = 1;
    public byte settingsSelected = 0;
    public byte info_menuChoosenColor = 4;
    public byte splash_pauseSkip = 5;
    public int info_menuStringDistance;
    public boolean helpLightBMPreseted = false;
    public byte inventoryPointer = 0;
    public byte settings_gravity = 3;
    public byte settings_bkL = 5;
    public Image splash_arrow = null;
    public Image splash_mmbg = null;
    public Image splash_mc_arrow2 = null;
    public static Image[] settingsIcons;

    /**
     * Draws the two-entry menu with cursor and selection highlights, then the two bottom-bar
     * labels.
     */
    public final void drawMainMenu(Graphics g) {
        int xAdd = 0;
        int xAddNormal = 0;
        int xAddFocus = 0;
        int xAddSelect = 0;
        int xAddSelected = 0;
        int xAddBack = 0;

        int getFontPos = 0;

        int color1 = 0x15AC74;
        int color2 = 0x55EAB3;
        int color3 = 0xB1F5DC;
        int color4 = 0xFFFFFF;

        int menuP = 50;

        // Each step of mouseOverColor below 2 lifts the menu by 15 px. Value 2 leaves menuP at 50,
        // value 1 gives 35, and then 40 more is added below.
        menuP = menuP - ((2 - mouseOverColor) * 15);

        menuP += 30;

        int menuItemY = 10;

        menuP += menuItemY;

        int fontWidth = 0;
        int squareWidth = 0;
        
        if (g.getFont().stringWidth(Texts.splash_helpLabel7) > g.getFont().stringWidth(Texts.splash_helpLabel6)) {
            fontWidth = g.getFont().stringWidth(Texts.splash_helpLabel7);
        } else {
            fontWidth = g.getFont().stringWidth(Texts.splash_helpLabel6);
        }       
        // The frame is as wide as the wider of the two labels plus 14 px of padding, so both
        // entries fit in one box.
        squareWidth = fontWidth + 14;

        int colWidth = 15;
        int itemHeight = 11;

        {

            // Row y values step by colWidth (15) from menuP + 9. With mouseOverColor 1, menuP is
            // 50 - 15 + 30 + 10 = 75, so row 1 sits at 84 and row 2 at 99.
            drawMenuFrame(g, 1, menuP + 0 + xAddNormal, 2, subMenuSelected, subMenuCursor, info_menuChoosenColor, squareWidth, itemHeight, false);

            // A plain row is skipped when it is the cursor row or the selected row, because those
            // are painted later with their own highlight. Drawing it here as well would leave a
            // plain copy under the shifted one.
            if ((subMenuCursor != 1) && (subMenuSelected != 1)) {
                drawPanel(g, 8 + 0 + xAddNormal, menuP + (colWidth * 0) + 7 + 0 + xAddNormal + 2, 1, squareWidth - 1, itemHeight);
                g.setColor(0x15AC74);
                g.drawString(Texts.splash_helpLabel7, 16 + getFontPos + 0 + xAddNormal, menuP + (colWidth * 0) + 7 + 0 + xAddNormal + 2, 0x14);
            }

            if ((subMenuCursor != 2) && (subMenuSelected != 2)) {
                drawPanel(g, 8 + 0 + xAddNormal, menuP + (colWidth * 1) + 7 + 0 + xAddNormal + 2, 1, squareWidth - 1, itemHeight);
                g.setColor(0x15AC74);
                g.drawString(Texts.splash_helpLabel6, 16 + getFontPos + 0 + xAddNormal, menuP + (colWidth * 1) + 7 + 0 + xAddNormal + 2, 0x14);
            }

            // the selected entry uses the inverse highlight of the cursor
            if (subMenuSelected != 0) {
                drawPanel(g, 8 + 0 + xAddSelect + ((4 - info_menuChoosenColor) * 4), menuP + (colWidth * (subMenuSelected - 1)) + 7 + 0 + xAddSelect + 2, 4 - info_menuChoosenColor, squareWidth - 1, itemHeight);

                switch (info_menuChoosenColor) {
                    case 1:
                        g.setColor(color4);
                        break;
                    case 2:
                        g.setColor(color3);
                        break;
                    case 3:
                        g.setColor(color2);
                        break;
                    default:
                        g.setColor(color1);
                        break;
                }

                switch (subMenuSelected) {
                    case 1:
                        g.drawString(Texts.splash_helpLabel7, 16 + getFontPos + 0 + xAddSelect + ((4 - info_menuChoosenColor) * 4), menuP + (colWidth * (subMenuSelected - 1)) + 7 + 0 + xAddSelect + 2, 0x14);
                        break;
                    case 2:
                        g.drawString(Texts.splash_helpLabel6, 16 + getFontPos + 0 + xAddSelect + ((4 - info_menuChoosenColor) * 4), menuP + (colWidth * (subMenuSelected - 1)) + 7 + 0 + xAddSelect + 2, 0x14);
                        break;
                }
            }

            // The cursor panel moves right by 4 px per colour level, e.g. level 4 puts it at x 24
            // instead of 8. The selected entry above uses (4 - level) * 4, so the two highlights
            // never share an offset unless the level is 2.
            drawPanel(g, 8 + 0 + xAdd + (info_menuChoosenColor * 4), menuP + (colWidth * (subMenuCursor - 1)) + 7 + 0 + xAdd + 2, info_menuChoosenColor, squareWidth - 1, itemHeight);

            // This colour order is the reverse of the selected entry's switch. That keeps cursor
            // and selection visibly different for the same level.
            switch (info_menuChoosenColor) {
                case 1:
                    g.setColor(color1);
                    break;
                case 2:
                    g.setColor(color2);
                    break;
                case 3:
                    g.setColor(color3);
                    break;
                default:
                    g.setColor(color4);
                    break;
            }

            switch (subMenuCursor) {
                case 1:
                    g.drawString(Texts.splash_helpLabel7, 16 + getFontPos + 0 + xAdd + (info_menuChoosenColor * 4), menuP + (colWidth * (subMenuCursor - 1)) + 7 + 0 + xAdd + 2, 0x14);
                    break;
                case 2:
                    g.drawString(Texts.splash_helpLabel6, 16 + getFontPos + 0 + xAdd + (info_menuChoosenColor * 4), menuP + (colWidth * (subMenuCursor - 1)) + 7 + 0 + xAdd + 2, 0x14);
                    break;
            }

        }

        xAdd = 0;

        {

            int padding = 14;
            int height = 11;

            // Bottom bar: the left label is framed at x 1 with its text 7 px in at x 8.
            drawMenuFrame(g, 1, 152 + 0 + xAddNormal, 1, 0, 0, 0, g.getFont().stringWidth(Texts.splash_helpLabel15), height, false);
            g.setColor(0xFFFFFF);
            g.drawString(Texts.splash_helpLabel15, 8, 152 + 7 + xAddNormal, 0x14);

            int leftsoftkeyLength = g.getFont().stringWidth(Texts.splash_helpLabel4);
            // The right label is right-aligned against the 132 px width. For a 30 px label the
            // frame starts at 132 - 30 - 14 = 88 and the text at 125 - 30 = 95, the same 7 px
            // inset.
            xAdd = 132 - leftsoftkeyLength - padding + 0 + 0;
            drawMenuFrame(g, xAdd, 152 + 0 + xAddNormal, 1, 0, 0, 0, leftsoftkeyLength, height, false);
            g.setColor(0xFFFFFF);
            g.drawString(Texts.splash_helpLabel4, 125 - leftsoftkeyLength + 0 + 0, 152 + 7 + xAddNormal, 0x14);
        }
    }

    /**
     * Draws the five settings rows with their value text and icons, then the two bottom-bar
     * labels.
     */
    public final void drawSettings(Graphics g) {
        g.drawImage(splash_mmbg, 0, 0, g.TOP | g.LEFT);

        int xAdd = 0;
        int xAddNormal = 0;
        int xAddFocus = 0;
        int xAddSelect = 0;
        int xAddSelected = 0;
        int xAddBack = 0;

        int yAdd = 0;
        int yAddNormal = 0;
        int yAddFocus = 0;
        int yAddSelect = 0;
        int yAddSelected = 0;
        int yAddBack = 0;

        int color1 = 0x15AC74;
        int color2 = 0x55EAB3;
        int color3 = 0xB1F5DC;
        int color4 = 0xFFFFFF;

        // sets2 is 0 or 1 and picks icon 3 or 4 for the hard-mode row, the same pair used for
        // settings_delayType.
        int sets2 = (settings_hardMode) ? (int) 1 : (int) 0;

        // number of rows hidden at the top of the list
        int sets3 = ((byte) 5 - splash_pauseSkip);

        int fontWidth0 = g.getFont().stringWidth(Texts.helpStrings[settings_language]);

        int fontWidth1 = g.getFont().stringWidth(Texts.splash_helpLabel22);
        int fontWidth2 = g.getFont().stringWidth(Texts.splash_helpLabel8);
        int fontWidth5 = g.getFont().stringWidth(Texts.splash_helpLabel19 + Texts.splash_helpLabel20);
        int fontWidth3 = g.getFont().stringWidth(Texts.splash_helpLabel17);
        int fontWidth4 = g.getFont().stringWidth(Texts.splash_helpLabel18);

        int fontWidth9 = g.getFont().stringWidth(Texts.splash_helpLabel9);
        int fontWidth10 = g.getFont().stringWidth(Texts.splash_helpLabel10);

        // The frame width is the widest label among the rows, taken as a running maximum. The 29
        // px added below makes room for the right-aligned icon, which is drawn at squareWidth +
        // 34.
        int squareWidth = fontWidth0;

        if (fontWidth3 > squareWidth) {
            squareWidth = fontWidth3;
        }

        if (fontWidth4 > squareWidth) {
            squareWidth = fontWidth4;
        }

        if (fontWidth1 > squareWidth) {
            squareWidth = fontWidth1;
        }

        if (fontWidth2 > squareWidth) {
            squareWidth = fontWidth2;
        }

        if (fontWidth5 > squareWidth) {
            squareWidth = fontWidth5;
        }

        {
            // splash_pauseSkip is passed as the row count, so the frame shrinks in step with the
            // rows hidden through sets3.
            drawMenuFrame(g, 0, 50, splash_pauseSkip, settingsSelected, settingsCursor, info_menuChoosenColor, squareWidth + 29, 11, false);
            drawTitledBox(g, 0, 33, g.getFont().stringWidth(Texts.splash_mmenuStrings[2]), 11, 1, Texts.splash_mmenuStrings[2]);
           
            if ((settingsCursor != 1) && (settingsSelected != 1)) {
                drawPanel(g, 7, 57 + (0 * 15) + 2, 1, squareWidth + 29 - 1, 11);
                g.setColor(0x15AC74);
                g.drawString(Texts.helpStrings[settings_language], 10, 57 + (0 * 15) + 2, 0x14);
                // settingsIcons is indexed by value: language from 0, delay type +3, hard mode +3,
                // gravity +5, and 7 for the last row. The array must reach past the largest value
                // each setting can take, or this throws ArrayIndexOutOfBoundsException.
                g.drawImage(settingsIcons[settings_language], squareWidth + 29 + 5, 57 + (0 * 15) + 2, g.TOP | g.RIGHT);
            }

            if ((settingsCursor != 2) && (settingsSelected != 2)) {
                drawPanel(g, 7, 57 + (1 * 15) + 2, 1, squareWidth + 29 - 1, 11);
                g.setColor(0x15AC74);
                g.drawString(Texts.splash_helpLabel22, 10, 57 + (1 * 15) + 2, 0x14);
                if(settings_delayType == 1){
                    g.drawString(Texts.splash_helpLabel9, 10 + fontWidth1 + 4, 57 + (1 * 15) + 2, g.TOP | g.LEFT);
                }else{
                    g.drawString(Texts.splash_helpLabel10, 10 + fontWidth1 + 4, 57 + (1 * 15) + 2, g.TOP | g.LEFT);
                }
                g.drawImage(settingsIcons[settings_delayType + 3], squareWidth + 29 + 5, 57 + (1 * 15) + 2, g.TOP | g.RIGHT);

            }

            if ((settingsCursor != 3 - sets3) && (settingsSelected != 3 - sets3)) {
                drawPanel(g, 7, 57 + ((2 - sets3) * 15) + 2, 1, squareWidth + 29 - 1, 11);
                g.setColor(0x15AC74);
                g.drawString(Texts.splash_helpLabel8, 10, 57 + ((2 - sets3) * 15) + 2, 0x14);
                if(settings_hardMode){
                    g.drawString(Texts.splash_helpLabel9, 10 + fontWidth2 + 4, 57 + ((2 - sets3) * 15) + 2, g.TOP | g.LEFT);
                }else{
                    g.drawString(Texts.splash_helpLabel10, 10 + fontWidth2 + 4, 57 + ((2 - sets3) * 15) + 2, g.TOP | g.LEFT);
                }
                g.drawImage(settingsIcons[sets2 + 3], squareWidth + 29 + 5, 57 + ((2 - sets3) * 15) + 2 + 0, g.TOP | g.RIGHT);

            }

            if ((settingsCursor != 4 - sets3) && (settingsSelected != 4 - sets3)) {
                drawPanel(g, 7, 57 + ((3 - sets3) * 15) + 2, 1, squareWidth + 29 - 1, 11);
                g.setColor(0x15AC74);
                // Gravity has no separate label. Value 1 shows splash_helpLabel17 and any other
                // value shows splash_helpLabel18, while its icon still follows the exact value.
                if(settings_gravity == 1){
                    g.drawString(Texts.splash_helpLabel17, 10, 57 + ((3 - sets3) * 15) + 2, g.TOP | g.LEFT);
                }else{
                    g.drawString(Texts.splash_helpLabel18, 10, 57 + ((3 - sets3) * 15) + 2, g.TOP | g.LEFT);
                }
                g.drawImage(settingsIcons[settings_gravity + 5], squareWidth + 29 + 5, 57 + ((3 - sets3) * 15) + 2 + 0, g.TOP | g.RIGHT);
                
            }

            int fontWidth19 = g.getFont().stringWidth(Texts.splash_helpLabel19);
            if ((settingsCursor != 5 - sets3) && (settingsSelected != 5 - sets3)) {
                drawPanel(g, 7, 57 + ((4 - sets3) * 15) + 2, 1, squareWidth + 29 - 1, 11);
                g.setColor(0x15AC74);
                g.drawString(Texts.splash_helpLabel19, 10, 57 + ((4 - sets3) * 15) + 2, 0x14);
                // A value of 0 shows the splash_helpLabel20 text instead of the number. Any other
                // value is printed as its decimal digits.
                if(settings_bkL == 0){
                    g.drawString(Texts.splash_helpLabel20, 10 + fontWidth19 + 4, 57 + ((4 - sets3) * 15) + 2, g.TOP | g.LEFT);
                }else{
                    g.drawString(String.valueOf(settings_bkL), 10 + fontWidth19 + 4, 57 + ((4 - sets3) * 15) + 2, g.TOP | g.LEFT);
                }
                g.drawImage(settingsIcons[7], squareWidth + 29 + 5 + 1, 57 + ((4 - sets3) * 15) + 2 + 0, g.TOP | g.RIGHT);
                
            }

            // the selected entry uses the inverse highlight of the cursor
            if (settingsSelected != 0) {
                // Selected-row y comes from settingsSelected directly, (settingsSelected - 1) *
                // 15. The sets3 shift therefore only decides which content is drawn, not where it
                // is drawn.
                drawPanel(g, 7 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, 4 - info_menuChoosenColor, squareWidth + 29 - 1, 11);

                switch (info_menuChoosenColor) {
                    case 1:
                        g.setColor(color4);
                        break;
                    case 2:
                        g.setColor(color3);
                        break;
                    case 3:
                        g.setColor(color2);
                        break;
                    default:
                        g.setColor(color1);
                        break;
                }

                if (settingsSelected == 1) {
                    g.drawString(Texts.helpStrings[settings_language], 10 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, 0x14);
                    g.drawImage(settingsIcons[settings_language], squareWidth + 29 + 5 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
                }

                if (settingsSelected == 2) {
                    g.drawString(Texts.splash_helpLabel22, 10 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, 0x14);
                    if(settings_delayType == 1){
                        g.drawString(Texts.splash_helpLabel9, 10 + fontWidth1 + 4 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, g.TOP | g.LEFT);
                    }else{
                        g.drawString(Texts.splash_helpLabel10, 10 + fontWidth1 + 4 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, g.TOP | g.LEFT);
                    }
                    g.drawImage(settingsIcons[settings_delayType + 3], squareWidth + 29 + 5 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
                }

                if (settingsSelected == 3 - sets3) {
                    g.drawString(Texts.splash_helpLabel8, 10 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, 0x14);
                    if(settings_hardMode){
                        g.drawString(Texts.splash_helpLabel9, 10 + fontWidth2 + 4 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, g.TOP | g.LEFT);
                    }else{
                        g.drawString(Texts.splash_helpLabel10, 10 + fontWidth2 + 4 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, g.TOP | g.LEFT);
                    }
                    g.drawImage(settingsIcons[sets2 + 3], squareWidth + 29 + 5 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
                }
                
                if (settingsSelected == 4 - sets3) {
                    if(settings_gravity == 1){
                        g.drawString(Texts.splash_helpLabel17, 10 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, g.TOP | g.LEFT);
                    }else{
                        g.drawString(Texts.splash_helpLabel18, 10 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, g.TOP | g.LEFT);
                    }
                    g.drawImage(settingsIcons[settings_gravity + 5], squareWidth + 29 + 5 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
                }
                
                if (settingsSelected == 5 - sets3) {
                    g.drawString(Texts.splash_helpLabel19, 10 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, 0x14);
                    if(settings_bkL == 0){
                        g.drawString(Texts.splash_helpLabel20, 10 + fontWidth19 + 4 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, g.TOP | g.LEFT);
                    }else{
                        g.drawString(String.valueOf(settings_bkL), 10 + fontWidth19 + 4 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2, g.TOP | g.LEFT);
                    }
                    g.drawImage(settingsIcons[7], squareWidth + 29 + 5 + 1 + ((4 - info_menuChoosenColor) * 4), 57 + ((settingsSelected - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
                }
            }

            // The cursor highlight is painted last so it sits on top of both the plain rows and
            // the selected row.
            drawPanel(g, 7 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, info_menuChoosenColor, squareWidth + 29 - 1, 11);

            switch (info_menuChoosenColor) {
                case 1:
                    g.setColor(color1);
                    break;
                case 2:
                    g.setColor(color2);
                    break;
                case 3:
                    g.setColor(color3);
                    break;
                default:
                    g.setColor(color4);
                    break;
            }

            if (settingsCursor == 1) {
                g.drawString(Texts.helpStrings[settings_language], 10 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, 0x14);
                g.drawImage(settingsIcons[settings_language], squareWidth + 29 + 5 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
            }

            if (settingsCursor == 2) {
                g.drawString(Texts.splash_helpLabel22, 10 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, 0x14);
                if(settings_delayType == 1){
                        g.drawString(Texts.splash_helpLabel9, 10 + fontWidth1 + 4 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                 }else{
                        g.drawString(Texts.splash_helpLabel10, 10 + fontWidth1 + 4 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                 }
                g.drawImage(settingsIcons[settings_delayType + 3], squareWidth + 29 + 5 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
            }

            if (settingsCursor == 3 - sets3) {
                g.drawString(Texts.splash_helpLabel8, 10 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, 0x14);
                 if(settings_hardMode){
                        g.drawString(Texts.splash_helpLabel9, 10 + fontWidth2 + 4 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                 }else{
                        g.drawString(Texts.splash_helpLabel10, 10 + fontWidth2 + 4 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                 }
                g.drawImage(settingsIcons[sets2 + 3], squareWidth + 29 + 5 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
            }
            
             if (settingsCursor == 4 - sets3) {
                 if(settings_gravity == 1){
                        g.drawString(Texts.splash_helpLabel17, 10 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                 }else{
                        g.drawString(Texts.splash_helpLabel18, 10 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                 }
                g.drawImage(settingsIcons[settings_gravity + 5], squareWidth + 29 + 5 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
            }
             
            if (settingsCursor == 5 - sets3) {
                g.drawString(Texts.splash_helpLabel19, 10 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, 0x14);
                  if(settings_bkL == 0){
                        g.drawString(Texts.splash_helpLabel20, 10 + fontWidth19 + 4 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                  }else{
                        g.drawString(String.valueOf(settings_bkL), 10 + fontWidth19 + 4 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2, g.TOP | g.LEFT);
                  }
                g.drawImage(settingsIcons[7], squareWidth + 29 + 5 + 1 + (info_menuChoosenColor * 4), 57 + ((settingsCursor - 1) * 15) + 2 + 0, g.TOP | g.RIGHT);
            }
        }

        {
            int padding = 14;
            int height = 11;

            drawMenuFrame(g, 1, 152 + 0 + xAddNormal, 1, 0, 0, 0, g.getFont().stringWidth(Texts.splash_helpLabel21), height, false);
            g.setColor(0xFFFFFF);
            g.drawString(Texts.splash_helpLabel21, 8, 152 + 7 + xAddNormal, 0x14);

            int leftsoftkeyLength = g.getFont().stringWidth(Texts.splash_helpLabel4);
            xAdd = 132 - leftsoftkeyLength - padding + 0 + 0;
            drawMenuFrame(g, xAdd, 152 + 0 + xAddNormal, 1, 0, 0, 0, leftsoftkeyLength, height, false);
            g.setColor(0xFFFFFF);
            g.drawString(Texts.splash_helpLabel4, 125 - leftsoftkeyLength + 0 + 0, 152 + 7 + xAddNormal, 0x14);
        }

    }

     /**
      * Draws the scrollable item list: plain rows first, then the cursor row and finally any
      * selected row on top.
      */
     public final void drawItemList(Graphics g) {
        g.drawImage(splash_mmbg, 0, 0, g.TOP | g.LEFT);

        int xAdd = 0;
        int xAddNormal = 0;
        int xAddFocus = 0;
        int xAddSelect = 0;
        int xAddSelected = 0;
        int xAddBack = 0;
        int yAdd = 0;
        int yAddNormal = 0;

        int color1 = 0x15AC74;
        int color2 = 0x55EAB3;
        int color3 = 0xB1F5DC;
        int color4 = 0xFFFFFF;

        byte activeContainer = info_menuChoosenColor;
        byte invPos = info_menuContainer;

        // A pointer above 2 always shows the list from the first entry, whatever
        // info_menuContainer holds.
        if (inventoryPointer > 2) {
            invPos = (byte) 0;
        }

        // Forcing level 4 gives the cursor the brightest panel and white text, and gives any
        // selected row the level-0 inverse.
        if (helpLightBMPreseted) {
            activeContainer = 4;
        }
        
        int top = 55;

        // The list shows entries invPos through 6, so the frame gets 7 - invPos rows. For example,
        // invPos 1 gives six rows, starting with splash_mmenuStrings[1].
        drawMenuFrame(g, 0 + xAddNormal, top, 7 - invPos, selectMenuPos, mouseOverColor, activeContainer, info_menuStringDistance, 11, false);
        
        int index = invPos;

        for (int cont = index; cont < 7; cont++) {
            // Row numbers are 1-based and relative to the first visible entry. A row equal to the
            // cursor or the selection is left for the highlighted passes below.
            if ((cont + 1) - index != mouseOverColor) {
                if ((cont + 1) - index != selectMenuPos) {
                    drawPanel(g, 7 + 0 + xAddNormal, top + (15 * (cont - index)) + 7 + 0 + xAddNormal + 2, 1, info_menuStringDistance - 1, 11);
                    g.setColor(0x15AC74);
                    g.drawString(Texts.splash_mmenuStrings[cont], 14 + 0 + xAddNormal, top + (15 * (cont - index)) + 7 + 0 + xAddNormal + 2, 0x14);
                }
            }
        }

        drawPanel(g, 7 + xAddFocus + (activeContainer * 4), top + (15 * (mouseOverColor - 1)) + 7 + 0 + xAddFocus + 2, activeContainer, info_menuStringDistance - 1, 11);

        switch (activeContainer) {
            case 1:
                g.setColor(color1);
                break;
            case 2:
                g.setColor(color2);
                break;
            case 3:
                g.setColor(color3);
                break;
            default:
                g.setColor(color4);
                break;
        }

        // (mouseOverColor - 1) + index must stay below the length of splash_mmenuStrings, so the
        // cursor may not pass the last visible row.
        g.drawString(Texts.splash_mmenuStrings[(mouseOverColor - 1) + index], 14 + 0 + xAddFocus + (activeContainer * 4), top + (15 * (mouseOverColor - 1)) + 7 + 0 + xAddFocus + 2, 0x14);

        // 0 means nothing is selected. Any other value is a 1-based visible row, like
        // mouseOverColor.
        if (selectMenuPos != 0) {
            drawPanel(g, 7 + 0 + xAddSelect + ((4 - activeContainer) * 4), top + (15 * (selectMenuPos - 1)) + 7 + 0 + xAddSelect + 2, 4 - activeContainer, info_menuStringDistance - 1, 11);

            switch (activeContainer) {
                case 1:
                    g.setColor(color4);
                    break;
                case 2:
                    g.setColor(color3);
                    break;
                case 3:
                    g.setColor(color2);
                    break;
                default:
                    g.setColor(color1);
                    break;
            }
            

            g.drawString(Texts.splash_mmenuStrings[(selectMenuPos - 1) + index], 14 + 0 + xAddSelect + ((4 - activeContainer) * 4), top + (15 * (selectMenuPos - 1)) + 7 + 0 + xAddSelect + 2, 0x14);
        }

    }

    /**
     * squareType picks the fill shade. 0 and 1 share the darkest one, and anything above 3 gets
     * the brightest.
     */
    public final void drawPanel(Graphics g, int x, int y, int squareType, int width, int height) {
        switch (squareType) {
            case 0:
            case 1:
                g.setColor(0x0F7B53);
                break;
            case 2:
                g.setColor(0x248C64);
                break;
            case 3:
                g.setColor(0x119A64);
                break;
            default:
                g.setColor(0x18C584);
                break;
        }
        
        // rounded corners: two overlapping rectangles clipped to the panel
        g.setClip(x - 1, y - 1, width + 2, height + 2);

        // The wide bar is 2 px shorter at top and bottom and the tall bar is 2 px narrower at each
        // side. Only the 1 px corner points stay unfilled, which gives the rounded look. For x 7,
        // y 60, 40 by 11, the fill spans x 6..47 and y 59..71 without the four corners.
        g.fillRect(x - 1, y + 1, width + 2, height - 2);
        g.fillRect(x + 1, y - 1, width - 2, height + 2);
        // This covers the centre once more. The two bars already reach every pixel it fills.
        g.fillRect(x, y, width, height);
            
        // The clip is reset to the full 132 by 176 screen. Later drawing would otherwise be
        // confined to this panel.
        g.setClip(0, 0, 132, 176);
    }

    /**
     * Draws a framed area with one or two title tabs above it. An empty label2 means a single tab,
     * and type chooses which tab is raised.
     */
    public final void drawTwoLabels(Graphics g, int x, int y, int width, int height, String label1, String label2, int type) {
        int labelOffset = 0;
        int lab1W = g.getFont().stringWidth(label1);
        int lab2W = g.getFont().stringWidth(label2);

        // A lone first label with type 1 gets a frame and a title box raised 6 px above the usual
        // title height.
        if (type == 1 && label2 == "") {
            drawMenuFrame(g, x, y, 1, 0, 0, 0, width, height, true);
            drawTitledBox(g, x, y - 11 - 6, lab1W, 11, 1, label1);
        }
        if (label2 != "") {
            // Drawing order decides overlap. With type 1, label2's box is drawn first so the frame
            // and the raised label1 box cover its edge. Otherwise label1 lies under the frame and
            // label2 is raised on top. Label2 starts 11 px before label1 ends, so the two boxes
            // overlap.
            if (type == 1) {
                drawTitledBox(g, x + lab1W - 11, y - 11, lab2W, 11, 2, label2);
                drawMenuFrame(g, x, y, 1, 0, 0, 0, width, height, true);
                drawTitledBox(g, x, y - 11 - 6, lab1W, 11, 1, label1);
                // This return stops the type-1 case from also running the generic two-label
                // drawing below.
                return;
            }
            drawTitledBox(g, x, y - 11, lab1W, 11, 1, label1);
            drawMenuFrame(g, x, y, 1, 0, 0, 0, width, height, true);
            drawTitledBox(g, x + lab1W - 11, y - 11 - 6, lab2W, 11, 2, label2);
        }

    }

    /**
     * Draws a one-row frame sized to borderW, with small arrow slices at both lower corners and
     * the title in white on a filled inner area.
     */
    public final void drawTitledBox(Graphics g, int x, int y, int borderW, int borderH, int ARROWTYPE, String title) {
        int xAdd = 0;
        int yAdd = 0;
        int arrowAdd = 0;
        drawMenuFrame(g, x, y, 1, 0, 0, 0, borderW, borderH, false);

        //arrow
        if (ARROWTYPE == 1) {
            g.setClip(x, y + borderH + 7, 4, 5);
            g.drawImage(splash_mc_arrow2, x + 0, y + borderH + 7, g.TOP | g.LEFT);
        } else {
            g.setClip(x - 1, y + borderH + 7, 4, 3);
            g.drawImage(splash_arrow, x + 0 - 1, y + borderH + 7, g.TOP | g.LEFT);
        }
        // The right corner always uses splash_arrow. The image is drawn 4 px left of the clip, so
        // only its right 4 px show at x + borderW + 11.
        g.setClip(x + 1 + borderW + 14 - 4, y + borderH + 7, 4, 3);
        g.drawImage(splash_arrow, x + 1 + borderW + 14 - 8 + 0, y + borderH + 7, g.TOP | g.LEFT);

        // The clip must be reset before the fill and text, or they would be cut to the 4 px arrow
        // slice.
        g.setClip(0, 0, 132, 176);

        g.setColor(0x119A64);
        // The inner fill is 3 px in from the frame and 8 px smaller in both directions. For
        // borderW 40 and borderH 11 it is 48 by 13 at (x + 3, y + 6).
        g.fillRect(x + 3, y + 4 + 2, borderW + 14 - 6, borderH + 14 - 4 - 4);

        g.setColor(0xFFFFFF);
        // The title starts at the same 7 px inset used for menu labels.
        g.drawString(title, 0 + x + 7, 0 + y + 7, g.TOP | g.LEFT);
    }

}
