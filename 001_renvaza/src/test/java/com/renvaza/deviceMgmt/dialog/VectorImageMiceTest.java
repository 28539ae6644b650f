package com.renvaza.deviceMgmt.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.HmProductConstants;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Product layouts and where VectorImageMice draws a slot's module. */
class VectorImageMiceTest implements HmProductConstants {
	private static final int COLUMN = (int) (VectorImageMice.MODULE_SIZE * 1.1);

	/** @return columns (of the unscaled image width) that show the module colour */
	private static String moduleColumns(int type, int slot) {
		VectorImageMice image = new VectorImageMice(type, 1.1);
		image.showModule(1, slot, 1, true, 4);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		image.paint(img.getGraphics());
		int module = CompanyDefaults.getColor("MICE_MODULE_COLOR").getRGB();
		StringBuilder columns = new StringBuilder();
		for (int c = 0; c < 8; c++) {
			columns.append(img.getRGB(c * COLUMN + COLUMN / 2, 20) == module ? c : "");
		}
		return columns.toString();
	}

	@Test
	void layoutsAndSlotColumns() {
		int[][] layouts = { { PRODUCT_MICE_2, 2 }, { PRODUCT_MICE_3, 3 }, { PRODUCT_MICE_6, 6 },
				{ PRODUCT_MICE_7, 7 }, { PRODUCT_MICE_6_GIGA, 6 } };
		for (int[] l : layouts) {
			assertEquals(l[1], HmProduct.getModuleCapacity(l[0]));
			// the main unit (column 0, with a giga module column 1) and the last slot's column
			int main = HmProduct.hasGigaModule(l[0]) ? 1 : 0;
			assertEquals(main < 1 ? "0" + l[1] : "01", moduleColumns(l[0], main < 1 ? l[1] : 1));
		}
		assertEquals("13", moduleColumns(PRODUCT_MICE_6_GIGA, 3));
	}
}
