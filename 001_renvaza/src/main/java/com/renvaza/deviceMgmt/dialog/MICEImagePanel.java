package com.renvaza.deviceMgmt.dialog;

import com.renvaza.deviceMgmt.HmProduct;

public class MICEImagePanel extends AbstractImagePanel{
	public static final int X1 = 20;
    public static final int Y1 = 139;
    
    public MICEImagePanel() {
        maxPortPerModule = 4;
        zoomfactor = 1.1;
        vp = new IfMauViewPanel[28];
        for(int i = 0; i < vp.length; i++) {
            vp[i] = new IfMauViewPanel();
        }
    }

   
	@Override
    protected int getPortCount() {
    	// Seven slots of four ports each, equal to the 28 entries of vp.
    	return 7*maxPortPerModule;
    }

    /**
     * Returns the position of each port of the given module slot.
     * 
     * @return an array with one entry per port, each holding the x and y
     *         coordinate
     */
    @Override
    protected int[][] getPortPosition(int type, int module, int slot) {
        // Always four entries, whatever the module holds; y steps by 20, so port 3 sits at 139 +
        // 2*20 = 179.
        final int[][] ret = new int[4][2];
        int pos;
        // A giga module in slot 1 takes column 0; otherwise the slot is the column, e.g. 2 gives x =
        // 20 + 2*38 = 96.
        if (HmProduct.hasGigaModule(type) && slot == 1) {
            pos = 0;
        } else {
            pos = slot;
        }
        for(int i = 0; i < ret.length; i++) {
            ret[i][0] = X1 + pos * VectorImageMice.MODULE_SIZE;
            ret[i][1] = Y1 + i * 20;
        }
        return ret;
    }

    @Override
    public DeviceImage getDeviceImage(int type, String devicename) {
        return new VectorImageMice(type,zoomfactor);
    }

}
