package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.deviceMgmt.dialog2.DialogTextPanel;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

/** Every ResourceView id is in the navigation tree (M1, M5); every text page has its text (M4). */
class NavigationTest {
	private static final String PRODUCT = "com/renvaza/products/apps/miceL2E/";

	private static List<String> find(String regex) throws Exception {
		String source = Files.readString(Path.of("src/main/java/" + PRODUCT + "ResourceView.java"));
		List<String> found = new ArrayList<String>();
		for (Matcher m = Pattern.compile(regex).matcher(source); m.find();) {
			found.add(m.group(1));
		}
		return found;
	}

	@Test
	void navigationReachesEveryView() throws Exception {
		TreeSet<String> nav = new TreeSet<String>();
		try (InputStream in = getClass().getResourceAsStream("/" + PRODUCT + "navigation.txt")) {
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				String[] f = line.trim().split("\\|");
				for (int i = 1; i < f.length && !line.startsWith("#"); i++) {
					nav.add(f[i]);
				}
			}
		}
		assertEquals(new TreeSet<String>(find("viewID\\.equals\\(\"([^\"]+)\"\\)")), nav);
	}

	@Test
	void textPagesHaveTheirText() throws Exception {
		for (String id : find("new DialogTextPanel\\(\"([^\"]+)\"\\)")) {
			JScrollPane scroll = (JScrollPane) new DialogTextPanel(id).getComponent(0);
			String text = ((JEditorPane) scroll.getViewport().getView()).getText();
			assertTrue(text.contains("<p>") || text.contains("<ul>"), id);
		}
	}
}
