/*
 * Paints a scalable vector picture of a modular device: a light-gray body, a main unit labelled as
 * power supply, and one column per module slot. The constructor picks the column layout from the
 * product type, insets each column by MOD_DIST into moduleDrawArea, and creates one Module record
 * per slot, each starting INVALID and enabled. showModule and deleteModule take 1-based slot
 * numbers, change those records and schedule a repaint. paint then reads the records back, drawing
 * each slot as empty, physical with ports, or configurable as a grayed image, and crossing out
 * disabled slots in red.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.HmProductConstants;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class VectorImageMice extends JPanel implements DeviceImage,
        HmProductConstants {

    /**
     * Unscaled diameter of the two screw dots drawn on an empty slot.
     */
    public static final int SCREW_DIAMETER = 5;

    /**
     * Unscaled height of the device body; each module column spans it fully before the inset.
     */
    private static final int IMAGE_HEIGHT = 105;

    /**
     * Unscaled width of one slot column; the image panel also uses it to place its port overlays.
     */
    public static final int MODULE_SIZE = 38;

    public static final int POWERSUPPLY_SIZE_BIG = MODULE_SIZE;


    /**
     * One column per draw area; column 0 holds the main unit, or the first module on giga-module
     * types, so column 2 starts at x = 2*38 = 76.
     */
    private static final Rectangle[] MODULE_POSITION_8 = {
            new Rectangle(0 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(1 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(2 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT) };

    /**
     * 3 * 38 = 114 pixels before scaling.
     */
    private static final int IMAGE_WIDTH_8 = MODULE_SIZE * 3;

    /**
     * Four columns, giving a body 152 pixels wide.
     */
    private static final Rectangle[] MODULE_POSITION_12 = {
            new Rectangle(0 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(1 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(2 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(3 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT) };

    private static final int IMAGE_WIDTH_12 = MODULE_SIZE * 4;

    /**
     * Seven columns, giving a body 7 * 38 = 266 pixels wide.
     */
    private static final Rectangle[] MODULE_POSITION_24 = {
            new Rectangle(0 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(1 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(2 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(3 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(4 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(5 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(6 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT) };

    private static final int IMAGE_WIDTH_24 = MODULE_SIZE
            * MODULE_POSITION_24.length;

    /**
     * Eight columns, giving a body 8 * 38 = 304 pixels wide.
     */
    private static final Rectangle[] MODULE_POSITION_28 = {
            new Rectangle(0 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(1 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(2 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(3 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(4 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(5 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(6 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT),
            new Rectangle(7 * MODULE_SIZE, 0, MODULE_SIZE, IMAGE_HEIGHT) };

    private static final int IMAGE_WIDTH_28 = MODULE_SIZE
            * MODULE_POSITION_28.length;

    /**
     * Gap kept on every side of a column, and also the inset of the coloured bands inside a module
     * background.
     */
    private static final int MOD_DIST = 2;

    /**
     * Grayed module picture built on the first paint of a configurable module and reused for all
     * later ones at that first size.
     */
    private Image disabledModuleImage;

    /**
     * Port coordinates are used by paintPorts without applying scaleFactor.
     */
    public static final int PORT_Y = 150;

    public static final int PORT_X = 20;

    public static final int PORT_Y_OFFSET = 22;
    
    private final int imageWidth;

    private  final int imageHeight;

    /**
     * Upper bound in milliseconds before a requested repaint happens.
     */
    private static final int REPAINT_TIME = 500;

    /**
     * Indexed by slot number minus one; its length is moduleCapacity.
     */
    private Module[] module;

    private final boolean hasGigaModule;

    /**
     * Can differ from the number of draw areas; a module whose mapped area is out of range is
     * skipped in paint.
     */
    private int moduleCapacity;

    private double scaleFactor;

    private Rectangle[] moduleDrawArea;

    /**
     * @param type product type, determines the number of module slots
     * @param scaleFactor zoom factor applied when painting
     */
    public VectorImageMice(int type, double scaleFactor) {

        this.scaleFactor = scaleFactor;
        Rectangle[] modulePosition;
        // The first matching predicate wins; a type matching none throws IllegalArgumentException.
        if (HmProduct.has2Modules(type)) {
            imageWidth = IMAGE_WIDTH_8;
            modulePosition = MODULE_POSITION_8;
        } else if (HmProduct.has3Modules(type)) {
            imageWidth = IMAGE_WIDTH_12;
            modulePosition = MODULE_POSITION_12;
        } else if (HmProduct.has6Modules(type)) {
            imageWidth = IMAGE_WIDTH_24;
            modulePosition = MODULE_POSITION_24;
        } else if (HmProduct.has7Modules(type)) {
            imageWidth = IMAGE_WIDTH_28;
            modulePosition = MODULE_POSITION_28;
        } else {
            throw new IllegalArgumentException();
        }
        imageHeight = IMAGE_HEIGHT;
        hasGigaModule = HmProduct.hasGigaModule(type);
        moduleCapacity = HmProduct.getModuleCapacity(type);

        // Each column shrinks by MOD_DIST per side, so column 1 (38, 0, 38, 105) becomes (40, 2,
        // 34, 101).
        int drawAreaCapacity = modulePosition.length;
        moduleDrawArea = new Rectangle[drawAreaCapacity];
        for (int i = 0; i < drawAreaCapacity; i++) {
            int x = modulePosition[i].x;
            int y = modulePosition[i].y;
            int width = modulePosition[i].width;
            int height = modulePosition[i].height;
            x += MOD_DIST;
            y += MOD_DIST;
            width -= 2 * MOD_DIST;
            height -= 2 * MOD_DIST;
            moduleDrawArea[i] = new Rectangle(x, y, width, height);
        }

        // Slots start INVALID and enabled so the first paint shows empty slots without a red
        // cross.
        module = new Module[moduleCapacity];
        for (int i = 0; i < moduleCapacity; i++) {
            module[i] = new Module();
            module[i].setStatus(Module.INVALID);
            module[i].setEnabled(true);
        }
        // Extra height leaves room below the body for the port columns starting at PORT_Y; with 8
        // columns and zoom 1.1 the preferred size is (int) 339.9 = 339 by (int) 247.5 = 247.
        Dimension s = new Dimension(imageWidth + 5, imageHeight + 120);
        Dimension sd = new Dimension((int) (s.width * scaleFactor), (int) (s.height * scaleFactor));
        setPreferredSize(sd);
        setBounds(1, 1, sd.width, sd.height);
    }

    public Component getComponent() {
        return this;
    }

    /**
     * The body, main unit and each slot are painted after the standard Swing painting, so they sit
     * on top of it.
     */
    public void paint(Graphics g2) {

        super.paint(g2);

        Point p = new Point((int) (imageWidth * scaleFactor), (int) (imageHeight * scaleFactor));

        g2.setColor(Color.lightGray);
        g2.fillRect(0, 0, p.x, p.y);
        g2.setColor(Color.darkGray);
        g2.drawRect(0, 0, p.x, p.y);
        paintMainUnit(g2);

        // A configurable status is checked before INVALID; the disabled cross is drawn over
        // whichever variant was painted.
        for (int currentModuleIndex = 0; currentModuleIndex < moduleCapacity; currentModuleIndex++) {
            try {
                if (module[currentModuleIndex].isConfigurable()) {
                    paintNonPhysicalModule(g2, currentModuleIndex);

                } else if (module[currentModuleIndex].getStatus() == Module.INVALID) {
                    paintEmptyModule(g2, currentModuleIndex);
                } else {
                    paintModule(g2, currentModuleIndex);
                }
                if (!module[currentModuleIndex].isEnabled()) {
                    paintDisabledModuleLayer(g2, currentModuleIndex);
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                // An out-of-range draw area for one module does not stop the remaining modules
                // from being painted.
                continue;
            }
        }
    }

    /**
     * Maps a module index to its draw area: with a giga module, module 0 uses area 0 and module 2
     * uses area 3; without one, module 0 uses area 1, since area 0 holds the main unit.
     */
    private int getModuleDrawAreaPosition(int currentModuleIndex) {
        if (hasGigaModule) {
            final int psuIdx = 0;
            if (currentModuleIndex == psuIdx) {
                return currentModuleIndex;
            } else {
                return 1 + currentModuleIndex;
            }
        } else {
            return 1 + currentModuleIndex;
        }
    }
    
    /**
     * Looks up a display text by resource key through Utilities.
     */
    public static String getString(String key) {
    	return Utilities.getString(key);
    }

    /**
     * The main unit takes area 1 when area 0 holds the first module; its two-line label is shifted
     * right to x = 50 in that case, else drawn at x = 5.
     */
    private void paintMainUnit(Graphics g2) {
        paintModuleBackground(g2, hasGigaModule ? 1 : 0);
        int pspos;
        if (hasGigaModule) {
            pspos = 50;
        } else {
            pspos = 5;
        }
        g2.setColor(Color.BLACK);
        g2.drawString(getString("powerSupply_part1") + "-", pspos, PORT_Y - 10);
        g2.drawString(
        		getString("powerSupply_part2"),
                pspos, PORT_Y);
    }

    /**
     * A physical module is drawn as the plain background plus its labelled ports.
     */
    private void paintModule(Graphics g2, int currentModuleIndex) {
        paintModuleBackground(g2, getModuleDrawAreaPosition(currentModuleIndex));
        paintPorts(g2, currentModuleIndex);
    }

    /**
     * Without a giga module, or for index above 0, the first column starts at 61; each index adds
     * 42, so index 2 gives x = 61 + 84 = 145. Each port is an 18-pixel square at y = 150 + i*22,
     * numbered 1-based just to its left.
     */
    private void paintPorts(Graphics g2, int currentModuleIndex) {
        g2.setColor(Color.BLACK);
        int x;
        if (hasGigaModule) {
            if (currentModuleIndex > 0) {
                x = PORT_X + 41;
            } else {
                x = PORT_X;
            }
        } else {
            x = PORT_X + 41;
        }
        x = x + currentModuleIndex * (VectorImageMice.MODULE_SIZE + 4);
        g2.drawString("M" + (currentModuleIndex + 1), x, PORT_Y - 10);

        for (int i = 0; i < module[currentModuleIndex].getNumOfPorts(); i++) {
            int y = PORT_Y + i * PORT_Y_OFFSET;
            g2.fillRect(x, y, 18, 18);
            g2.drawString(i + 1 + "", x - 10, y + 15);
        }
    }

    /**
     * Draws two red diagonals across the slot's scaled draw area; only antialiasing is switched
     * back off afterwards, while the stroke and interpolation hint stay set on the Graphics.
     */
    private void paintDisabledModuleLayer(Graphics g2, int currentModuleIndex) {
        Graphics2D g = (Graphics2D) g2;
        int pos = getModuleDrawAreaPosition(currentModuleIndex);
        Rectangle m = moduleDrawArea[pos];
        Point mp = new Point((int) (m.x * scaleFactor), (int) (m.y * scaleFactor));
        Dimension s = new Dimension((int) (m.width * scaleFactor), (int) (m.height * scaleFactor));

        g.setColor(Color.red);
        g.setStroke(new BasicStroke(2));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawLine(mp.x, mp.y, mp.x + s.width, mp.y + s.height);
        g.drawLine(mp.x, mp.y + s.height, mp.x + s.width, mp.y);

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * At zoom 1 the area is 34 by 101 and the screw 5, so both screws sit at x offset 14, the top
     * one 2 below the top edge, the bottom one at y offset 101 - 7 = 94.
     */
    private void paintEmptyModule(Graphics g2, int currentModuleIndex) {
        int pos = getModuleDrawAreaPosition(currentModuleIndex);
        Rectangle m = moduleDrawArea[pos];
        Point mp = new Point((int) (m.x * scaleFactor), (int) (m.y * scaleFactor));
        Dimension s = new Dimension((int) (m.width * scaleFactor), (int) (m.height * scaleFactor));

        g2.setColor(Color.gray);
        g2.fillRect(mp.x, mp.y, s.width, s.height);
        int screwDiameter = (int) (SCREW_DIAMETER * scaleFactor);
        g2.setColor(Color.darkGray);
        g2.fillOval(mp.x + (s.width-screwDiameter)/2, mp.y + (screwDiameter / 2), screwDiameter, screwDiameter);
        g2.fillOval(mp.x + (s.width-screwDiameter)/2, (mp.y + s.height)- (3*screwDiameter / 2), 
        		screwDiameter, screwDiameter);
        
    }

    /**
     * Paints a module background into an offscreen image of the given size, then brightens and
     * grays it at 30 percent through GrayFilter.
     */
    private Image createDisabledModuleImage(Dimension s) {
        BufferedImage offscreen = (BufferedImage) createImage((int) s
                .getWidth(), (int) s.getHeight());
        paintModuleBackground(offscreen.createGraphics(), new Point(0, 0), s);

        GrayFilter filter = new GrayFilter(true, 30);
        FilteredImageSource disabledImage = new FilteredImageSource(offscreen
                .getSource(), filter);
        return Toolkit.getDefaultToolkit().createImage(disabledImage);
    }

    /**
     * A configurable module is shown as the cached gray picture with its ports drawn over it.
     */
    private void paintNonPhysicalModule(Graphics g2, int currentModuleIndex) {
        
        int pos = getModuleDrawAreaPosition(currentModuleIndex);
        Rectangle m = moduleDrawArea[pos];
        Point mp = new Point((int) (m.x * scaleFactor), (int) (m.y * scaleFactor));
        Dimension s = new Dimension((int) (m.width * scaleFactor), (int) (m.height * scaleFactor));

        if (disabledModuleImage == null) {
            disabledModuleImage = createDisabledModuleImage(s);
        }

        g2.drawImage(disabledModuleImage,
                mp.x, mp.y, s.width, s.height, this);
        paintPorts(g2, currentModuleIndex);
    }
    

    /**
     * @param moduleDrawAreaPosition Index of position in array moduleDrawArea
     */
    private void paintModuleBackground(Graphics g2, int moduleDrawAreaPosition) {
        // Scales the unscaled draw area by scaleFactor before painting.
        Rectangle m = moduleDrawArea[moduleDrawAreaPosition];
        paintModuleBackground(g2, new Point((int) (m.x * scaleFactor), (int) (m.y * scaleFactor)), 
                new Dimension((int) (m.width * scaleFactor), (int) (m.height * scaleFactor)));
    }

    /**
     * Layers a gray fill, an upper band of half the height and a lower band of height/2 - 20; at
     * height 101 the upper band is 50 high and the lower starts 54 down, 30 high. Colours and the
     * logo come from CompanyDefaults.
     */
    private void paintModuleBackground(Graphics g2, Point position, Dimension size) {

        g2.setColor(Color.gray);
        g2.fillRect(position.x, position.y, size.width, size.height);
        
        g2.setColor(CompanyDefaults.getColor("MICE_MODULE_COLOR"));
        Rectangle rn = new Rectangle(position.x + MOD_DIST, position.y + MOD_DIST, size.width - 2 * MOD_DIST, size.height/2);
        g2.fillRect(rn.x, rn.y, rn.width, rn.height);
        
        g2.setColor(CompanyDefaults.getColor("MICE_MODULE_SOUTH_COLOR"));
        int heightOfSouth = (size.height / 2) - 20;
        Rectangle rs = new Rectangle(position.x + MOD_DIST, position.y + size.height/2 + 2 * MOD_DIST, size.width - 2 * MOD_DIST, heightOfSouth);
        g2.fillRect(rs.x, rs.y, rs.width, rs.height);
        
        // Six lines split the lower band into seven equal strips.
        if(CompanyDefaults.getBoolean("MICE_HAS_LABELLINES")) {
        	g2.setColor(Color.gray);
        	for (int i = 1; i < 7; i++) {
				g2.drawLine(rs.x + MOD_DIST, rs.y + (i*heightOfSouth/7) , rs.x + rs.width - MOD_DIST, rs.y + (i*heightOfSouth/7));
			}
        }
        
        String imageName = CompanyDefaults.getString("MICE_COMPANY_BITMAP");
        // The logo is drawn only when both the bitmap name and its image resolve; its offset and
        // size are read from the OEM object settings.
        if (imageName != null) {
            ImageIcon image = ViewUtils.getImage(imageName);
            if (image != null) {
            	Point pos = (Point) CompanyDefaults.getOEMObject("MICE_LOGO_POS"); 
            	Dimension dim = (Dimension) CompanyDefaults.getOEMObject("MICE_LOGO_SIZE");
                g2.drawImage(image.getImage(), position.x + pos.x, position.y + pos.y, dim.width, dim.height, this);
            }
        }
    }
    
    /**
     * Takes a 1-based slot number; a repaint is requested only when the slot was occupied, and
     * slot 0 or one above capacity raises ArrayIndexOutOfBoundsException.
     */
    public void deleteModule(int index) {
        index--;
        if (module[index].getStatus() != Module.INVALID) {
            module[index].setStatus(Module.INVALID);
            repaint(REPAINT_TIME);
        }
    }

    /**
     * Slot numbers outside 1 to moduleCapacity are rejected before any state changes.
     */
    public void showModule(int type, int slotNr, int status,
            boolean active, int portCount) {
        if (slotNr < 1 || slotNr > moduleCapacity) {
            throw new IllegalArgumentException(
                    "module-position is invalid: " + slotNr);
        } else {
            int index = slotNr - 1;
            // The previous occupant is cleared first; then all four fields are replaced.
            if (module[index].getStatus() != Module.INVALID) {
                deleteModule(index + 1);
            }
            module[index].setType(type);
            module[index].setStatus(status);
            module[index].setEnabled(active);
            module[index].setNumOfPorts(portCount);
            repaint(REPAINT_TIME);
        }
    }

    /**
     * Per-slot record read by paint; any status other than CONFIGURABLE or INVALID is painted as a
     * physical module with ports.
     */
    private static class Module {

        /**
         * Marks an empty slot; every slot starts with it and deleteModule restores it.
         */
        private static final int INVALID = 3;

        private static final int PHYSICAL = 1;

        private static final int CONFIGURABLE = 2;

        int status;

        boolean enabledStatus;

        int type;

        /**
         * Number of port squares paintPorts draws for this slot.
         */
        int numOfPorts;

        public boolean isConfigurable() {
            return status == CONFIGURABLE;
        }

        public boolean isEnabled() {
            return enabledStatus;
        }

        public void setEnabled(boolean enabledStatus) {
            this.enabledStatus = enabledStatus;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public int getNumOfPorts() {
            return numOfPorts;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setNumOfPorts(int numOfPorts) {
            this.numOfPorts = numOfPorts;
        }
    }

}
