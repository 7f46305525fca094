/*
 * Drives the participant panel through the real main window. Before each test the program is
 * started with Gui.start, and the tests then type into OperatePanel fields, select rows and click
 * buttons while Gui answers any dialogs that open. Results are checked in the visible lists and in
 * the static WichtelStarter.teilnehmer list. The dialog texts returned by Gui.add and Gui.click
 * show why an input was refused.
 */
package dornezo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dornezo.WichtelOpfer;
import dornezo.WichtelStarter;

class OperatePanelTest {

	JFrame frame;
	OperatePanel op;
	JList list;

	/**
	 * Runs before each test, so every test works on a newly opened frame; the participant list is
	 * taken from WichtelPanel, not from OperatePanel.
	 */
	@BeforeEach
	void start() throws Exception {
		frame = Gui.start();
		op = Gui.find(frame, OperatePanel.class);
		list = Gui.find(frame, WichtelPanel.class).getWichtelList();
	}

	/**
	 * Index follows the order of adding, so after Gui.addThree indexes 0, 1 and 2 are Anna, Bert
	 * and Carl.
	 */
	WichtelOpfer person(int index) {
		return (WichtelOpfer)WichtelStarter.teilnehmer.get(index);
	}

	@Test
	void addShowsParticipantAndClearsFields() throws Exception {
		// The blanks around Anna must be trimmed, since the list shows "Anna Berg" and the stored
		// participant equals one built from plain "Anna".
		Gui.add(frame, " Anna ", "Berg", "anna@test.example");

		assertEquals(List.of("Anna Berg"), Gui.entries(list));
		assertEquals(new WichtelOpfer("Anna", "Berg", "anna@test.example"), WichtelStarter.teilnehmer.get(0));
		assertEquals("", op.vornameField.getText());
	}

	@Test
	void addRefusesEmptyFieldsSpecialCharactersAndDuplicates() throws Exception {
		// A last name of only blanks counts as empty, and Gui.OK closes the single warning whose
		// text is returned.
		assertEquals(List.of("Bitte alle Felder ausfüllern !"), Gui.add(frame, "Anna", "  ", "anna@test.example", Gui.OK));
		// Each name holds one refused character: asterisk, question mark, at sign, dot or comma.
		for (String name : new String[] { "An*na", "Anna?", "An@na", "A.", "Anna," })
			assertTrue(Gui.add(frame, name, "Berg", "a@test.example", Gui.OK).get(0).startsWith("Sonderzeichen"));
		assertTrue(Gui.add(frame, "Anna", "Berg.", "a@test.example", Gui.OK).get(0).startsWith("Sonderzeichen"));
		// A hyphen and an inner blank are accepted, and no answers are passed because no dialog is
		// expected.
		Gui.add(frame, "Anna-Lena", "Berg Ost", "anna@test.example");
		assertEquals(List.of("WichtelOpfer bereits enthalten!"),
				Gui.add(frame, "Anna-Lena", "Berg Ost", "anna@test.example", Gui.OK));

		assertEquals(List.of("Anna-Lena Berg Ost"), Gui.entries(list));
		// One stored participant shows that none of the refused inputs reached the list.
		assertEquals(1, WichtelStarter.teilnehmer.size());
	}

	@Test
	void selectShowsPersonExclusionsAndCandidates() throws Exception {
		Gui.addThree(frame);
		WichtelOpfer carl = new WichtelOpfer("Carl", "Dorn", "carl@test.example");
		person(0).addAusgeschlossenesOpfer(carl);

		// Gui.run puts the selection on the event thread and waits for it, so the selection
		// handling has filled the fields before the asserts.
		Gui.run(() -> list.setSelectedIndex(0));

		assertEquals("Anna", op.vornameField.getText());
		assertEquals("Berg", op.nameField.getText());
		assertEquals("anna@test.example", op.mailField.getText());
		assertEquals(List.of("Carl Dorn"), Gui.entries(op.exclusionList));
		// Anna is left out of her own choices, while the already excluded Carl is still offered
		// next to Bert.
		assertEquals(2, op.exclusionComboBox.getItemCount());
		assertEquals("Bert Cole", op.exclusionComboBox.getItemAt(0).toString());
		assertEquals("Carl Dorn", op.exclusionComboBox.getItemAt(1).toString());
	}

	@Test
	void removeAsksAndNeedsSelection() throws Exception {
		Gui.addThree(frame);
		Gui.run(() -> list.setSelectedIndex(1));
		// Removal asks for confirmation, and answering "Ja" removes the selected Bert.
		assertEquals(List.of("Soll das Wichtelopfer: Bert Cole entfernt werden?"),
				Gui.click(op, "WichtelOpfer entfernen", "Ja"));

		assertEquals(List.of("Anna Berg", "Carl Dorn"), Gui.entries(list));
		assertEquals(2, WichtelStarter.teilnehmer.size());
		// The removal leaves no row selected, so a second click only warns.
		assertEquals(List.of("Erst Wichtelopfer auswählen!"), Gui.click(op, "WichtelOpfer entfernen", Gui.OK));

		Gui.run(() -> list.setSelectedIndex(0));
		Gui.click(op, "WichtelOpfer entfernen", "Nein");
		assertEquals(List.of("Anna Berg", "Carl Dorn"), Gui.entries(list));
	}

	@Test
	void exclusionsAreAddedOnceAndRemovedWhenPicked() throws Exception {
		Gui.addThree(frame);
		Gui.run(() -> list.setSelectedIndex(0));
		// For Anna the combo box holds Bert and Carl, so index 1 picks Carl.
		Gui.run(() -> op.exclusionComboBox.setSelectedIndex(1));
		Gui.click(op, "Hinzufügen");

		assertEquals(List.of("Carl Dorn"), Gui.entries(op.exclusionList));
		assertTrue(person(0).hasAusgeschlossenesOpfer(person(2)));
		assertEquals(List.of("Dieses WichtelOpfer wurde bereits ausgeschlossen!"), Gui.click(op, "Hinzufügen", Gui.OK));

		// No row is selected in the exclusion list yet, so removing only warns.
		assertEquals(List.of("Bitte zu das aus der Ausschlussliste zu löschende WichtelOpfer auswählen!"),
				Gui.click(op, "Entfernen", Gui.OK));
		Gui.run(() -> op.exclusionList.setSelectedIndex(0));
		// No answers are passed, so removing a selected exclusion opens no dialog.
		Gui.click(op, "Entfernen");

		assertEquals(List.of(), Gui.entries(op.exclusionList));
		assertTrue(person(0).getAusgeschlosseneOpfer().isEmpty());
	}

	@Test
	void exclusionHoldsForParticipantAddedAgain() throws Exception {
		Gui.addThree(frame);
		Gui.annaExcludesBert();
		Gui.run(() -> list.setSelectedIndex(1));
		Gui.click(op, "WichtelOpfer entfernen", "Ja");
		Gui.add(frame, "Bert", "Cole", "bert@test.example");

		Gui.run(() -> list.setSelectedIndex(0));
		// The list is now Anna, Carl, Bert, so Anna's choices are Carl and Bert, and index 1 is
		// the re-added Bert.
		Gui.run(() -> op.exclusionComboBox.setSelectedIndex(1));
		assertEquals(List.of("Dieses WichtelOpfer wurde bereits ausgeschlossen!"), Gui.click(op, "Hinzufügen", Gui.OK));
		assertEquals(List.of("Bert Cole"), Gui.entries(op.exclusionList));
	}
}
