package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Picture of the device read from Main.agent when the panel is first shown: the image of the
 * product type (hmSysProductType) with the modules of the module table (hmModuleEntry) and one
 * IfMauViewPanel per module port showing its ifOperStatus. The ports of the modules have the
 * ifIndex 1, 2, ... counted in slot order; vp holds maxPortPerModule entries per slot.
 */
public abstract class AbstractImagePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	protected int maxPortPerModule;

	/** scale of the picture; port positions are unscaled */
	protected double zoomfactor = 1;

	protected IfMauViewPanel[] vp;

	private boolean loaded;

	protected AbstractImagePanel() {
		super(null);
	}

	protected abstract int getPortCount();

	/**
	 * @param type product type
	 * @param module 0-based module slot
	 * @param slot 1-based module slot
	 * @return x and y of each port of the module
	 */
	protected abstract int[][] getPortPosition(int type, int module, int slot);

	public abstract DeviceImage getDeviceImage(int type, String devicename);

	@Override
	public void addNotify() {
		super.addNotify();
		if (!this.loaded) {
			this.loaded = true;
			load();
		}
	}

	/** ports overlap the image */
	@Override
	public boolean isOptimizedDrawingEnabled() {
		return false;
	}

	void load() {
		removeAll();
		try {
			int type = intValue("hmSysProductType", 0);
			DeviceImage image = getDeviceImage(type, Main.agent.get(Mib.getOid("sysName.0")).toString());
			Oid column = Mib.getOid("hmModuleType");
			int ifIndex = 0;
			int size = (int) (13 * this.zoomfactor);
			for (VarBind vb = Main.agent.getNext(column); vb != null && vb.getOid().startsWith(column);
					vb = Main.agent.getNext(vb.getOid())) {
				int slot = (int) vb.getOid().getNodeAt(column.getSize());
				int status = intValue("hmModuleStatus", slot);
				int ports = status == 3 ? 0 : intValue("hmModulePortCount", slot);
				image.showModule(((Number) vb.getValue()).intValue(), slot, status, intValue("hmModuleAdminStatus", slot) != 2, ports);
				int[][] position = getPortPosition(type, slot - 1, slot);
				for (int p = 0; p < ports; p++) {
					int i = (slot - 1) * this.maxPortPerModule + p;
					if (p < this.maxPortPerModule && i < getPortCount()) {
						this.vp[i].setLinkState(slot, p + 1, intValue("ifOperStatus", ifIndex + p + 1));
						this.vp[i].setBounds((int) (position[p][0] * this.zoomfactor) + 1,
								(int) (position[p][1] * this.zoomfactor) + 1, size, size);
						add(this.vp[i]);
					}
				}
				ifIndex += ports;
			}
			add(image.getComponent());
			Dimension d = image.getComponent().getPreferredSize();
			setPreferredSize(new Dimension(d.width + 2, d.height + 2));
		} catch (IOException | RuntimeException e) {
			setLayout(new BorderLayout());
			add(new JLabel("No device picture: " + e));
		}
		revalidate();
		repaint();
	}

	/** @return the value, 0 if the device has no such object */
	private static int intValue(String name, int index) throws IOException {
		try {
			Object value = Main.agent.get(Mib.getOid(name).append(index));
			return value instanceof Number ? ((Number) value).intValue() : 0;
		} catch (SnmpException e) {
			if (e.getErrorStatus() == SnmpException.TIMEOUT) {
				throw e;
			}
			return 0;
		}
	}
}
