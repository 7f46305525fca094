/*
 * Starts the program and checks the main window: a header image, three tabs in a fixed order, a
 * log file in the working directory, and the version and notes shown on the information tab.
 */
package dornezo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

class ProgramTest {

	@Test
	void startShowsHeaderTabsAndWritesLog() throws Exception {
		JFrame frame = Gui.start();

		assertTrue(frame.isShowing());
		// A positive icon width shows that the header image was actually loaded.
		assertTrue(Gui.find(frame, JLabel.class).getIcon().getIconWidth() > 0);
		JTabbedPane tabs = Gui.find(frame, JTabbedPane.class);
		assertEquals(3, tabs.getTabCount());
		assertEquals("Wichteln", tabs.getTitleAt(0));
		assertEquals("Einstellungen", tabs.getTitleAt(1));
		assertEquals("Information", tabs.getTitleAt(2));
		String log = Files.readString(new File("Wichtelmanager2004Log.html").toPath());
		assertTrue(log.contains("Wichtelmanager 2004 started"));
	}

	@Test
	void informationTabShowsVersionAndNotes() throws Exception {
		JFrame frame = Gui.start();
		// Selecting the tab through Gui.run keeps the change on the event thread; the text pane
		// only counts as showing once its tab is selected.
		Gui.run(() -> Gui.find(frame, JTabbedPane.class).setSelectedIndex(2));

		JTextPane text = Gui.find(Gui.find(frame, InfoPanel.class), JTextPane.class);
		assertTrue(text.isShowing());
		assertTrue(text.getText().contains("Version 0.7, 2004-12-08"));
		assertTrue(text.getText().contains("TESTEN SIE DIE MAILFUNKTION"));
	}
}
