/*
 * Tests the drawing tab. It covers clearing, saving and loading the participant list through file
 * dialogs, and the draw itself, which writes one Wichtelfile per participant into the working
 * directory. Before each test old Wichtelfiles are deleted and a new window is opened. Gui answers
 * file choosers with a File and other dialogs with OK. Exclusions are set directly on participants
 * so that the drawn pairs can be checked exactly.
 */
package dornezo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dornezo.WichtelOpfer;
import dornezo.WichtelStarter;

class WichtelPanelTest {

	JFrame frame;
	WichtelPanel panel;
	JList list;

	@BeforeEach
	void start() throws Exception {
		Gui.deleteWichtelfiles();
		frame = Gui.start();
		panel = Gui.find(frame, WichtelPanel.class);
		list = panel.getWichtelList();
	}

	@Test
	void clearEmptiesListAndParticipants() throws Exception {
		Gui.addThree(frame);
		// Clearing asks for one confirmation.
		Gui.click(panel, "Liste löschen", Gui.OK);
		assertEquals(List.of(), Gui.entries(list));

		Gui.add(frame, "Bert", "Cole", "bert@test.example");
		assertEquals(List.of("Bert Cole"), Gui.entries(list));
		// A size of 1 shows that clearing also emptied the shared participant list, not just the
		// view.
		assertEquals(1, WichtelStarter.teilnehmer.size());
	}

	@Test
	void savedListLoadsBackWithExclusions(@TempDir Path dir) throws Exception {
		File file = dir.resolve("liste.ser").toFile();
		// With an empty list the warning comes before any file chooser opens.
		assertEquals(List.of("Die Liste ist leer, es gibt nichts zu speichern!"), Gui.click(panel, "Liste speichern", Gui.OK));
		Gui.addThree(frame);
		Gui.annaExcludesBert();
		WichtelOpfer bert = (WichtelOpfer)WichtelStarter.teilnehmer.get(1);
		// Bert also excludes Anna, so a mutual exclusion must survive saving and loading.
		bert.addAusgeschlossenesOpfer((WichtelOpfer)WichtelStarter.teilnehmer.get(0));
		// A path inside a missing folder makes saving fail, and the failure message follows the
		// chooser.
		assertEquals(List.of("Die Speicherung der Liste ist wahrscheinlich fehlgeschlagen!"),
				Gui.click(panel, "Liste speichern", dir.resolve("fehlt/liste.ser").toFile(), Gui.OK));
		Gui.click(panel, "Liste speichern", file);
		Gui.click(panel, "Liste löschen", Gui.OK);

		// Loading first asks a confirmation, answered with OK, and then the chooser receives the
		// file.
		Gui.click(panel, "Liste laden", Gui.OK, file);

		assertEquals(List.of("Anna Berg", "Bert Cole", "Carl Dorn"), Gui.entries(list));
		WichtelOpfer anna = (WichtelOpfer)list.getModel().getElementAt(0);
		// Anna's exclusions must equal a set holding the loaded Bert.
		assertEquals(new HashSet(List.of(list.getModel().getElementAt(1))), anna.getAusgeschlosseneOpfer());
		assertTrue(((WichtelOpfer)list.getModel().getElementAt(1)).hasAusgeschlossenesOpfer(anna));
		assertEquals(3, WichtelStarter.teilnehmer.size());
	}

	@Test
	void loadingNoListShowsErrorAndKeepsList(@TempDir Path dir) throws Exception {
		File file = Files.writeString(dir.resolve("keine-liste.txt"), "keine Liste").toFile();
		Gui.add(frame, "Anna", "Berg", "anna@test.example");

		assertEquals(List.of("Offensichtlich trat ein Fehler beim Laden der Liste auf!"),
				Gui.click(panel, "Liste laden", Gui.OK, file, Gui.OK).subList(1, 2));
		assertEquals(List.of("Anna Berg"), Gui.entries(list));
	}

	@Test
	void drawWritesOneFilePerParticipantRespectingExclusions() throws Exception {
		Gui.addThree(frame);
		// With Anna excluding Bert, the only possible draw is Anna to Carl, Bert to Anna and Carl
		// to Bert.
		Gui.annaExcludesBert();

		List<String> messages = Gui.click(panel, "Wichteln!", Gui.OK, Gui.OK);

		assertTrue(messages.get(1).startsWith("Die Textdateien mit den Namen der Wichtelteilnehmer"));
		assertTrue(Gui.wichtelfile("Anna Berg").contains("\tCarl Dorn\n\n"));
		assertTrue(Gui.wichtelfile("Bert Cole").contains("\tAnna Berg\n\n"));
		assertTrue(Gui.wichtelfile("Carl Dorn").contains("\tBert Cole\n\n"));
		// Carl's file also lists the exclusion as a line.
		assertTrue(Gui.wichtelfile("Carl Dorn").contains("* Anna Berg beschenkt nicht Bert Cole"));
	}

	@Test
	void drawNeedsThreeParticipantsAndAValidAssignment() throws Exception {
		Gui.add(frame, "Anna", "Berg", "anna@test.example");
		Gui.add(frame, "Bert", "Cole", "bert@test.example");

		// With two participants the draw refuses, and the second dialog explains why.
		assertEquals("Bei weniger als 3 Teilnehmern macht Wichteln nicht wirklich Sinn :)",
				Gui.click(panel, "Wichteln!", Gui.OK, Gui.OK).get(1));

		Gui.add(frame, "Carl", "Dorn", "carl@test.example");
		Gui.annaExcludesBert();
		((WichtelOpfer)WichtelStarter.teilnehmer.get(0)).addAusgeschlossenesOpfer((WichtelOpfer)WichtelStarter.teilnehmer.get(2));
		// Anna now excludes both Bert and Carl and has nobody left to give to, so the draw fails
		// and Anna gets no file.
		assertEquals(List.of("Irgendetwas ging beim Wichteln schief!"), Gui.click(panel, "Wichteln!", Gui.OK, Gui.OK).subList(1, 2));
		assertFalse(new File("Wichtelfile_Anna Berg.txt").exists());
	}
}
