package dornezo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

class OptionPanelTest {

	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	JFrame frame;
	OptionPanel options;
	WichtelPanel panel;

	@BeforeEach
	void start() throws Exception {
		// Removing old Wichtelfiles first means the file checks only see files written by this
		// test.
		Gui.deleteWichtelfiles();
		frame = Gui.start();
		options = Gui.find(frame, OptionPanel.class);
		panel = Gui.find(frame, WichtelPanel.class);
		// StorageMgr ist ein Singleton und behaelt die Ausgabeart des vorigen Tests
		Gui.click(options, "Wichtelergebnisse in Dateien schreiben");
	}

	/**
	 * Each test passes either "localhost", reaching GreenMail, or a name under the reserved
	 * .invalid domain, which cannot resolve.
	 */
	void mailTo(String smtpServer) throws Exception {
		Gui.click(options, "Wichtelergebnisse in Dateien schreiben und per Email versenden");
		options.senderMail.setText("wichtel@test.example");
		options.smtpServer.setText(smtpServer);
		options.mailSubject.setText("Wichtelmail");
	}

	@Test
	void updatedTextShowsInPreviewAndNextDraw() throws Exception {
		options.headerArea.setText("Neue Einleitung:");
		options.footerArea.setText("Neuer Schluss");
		Gui.click(options, "Update >");
		// The preview wraps the edited header and footer around the placeholders *Wichtelname* and
		// *Wichtelopfer*, separated by a tab and blank lines.
		assertEquals("Hallo *Wichtelname*,\n\nNeue Einleitung:\t*Wichtelopfer*\n\nNeuer Schluss", options.exampleArea.getText());

		Gui.addThree(frame);
		Gui.annaExcludesBert();
		// In file mode the draw opens two dialogs, each answered with OK.
		Gui.click(panel, "Wichteln!", Gui.OK, Gui.OK);
		// Anna excludes Bert, so she must give to Carl, and her file carries the new texts around
		// Carl Dorn.
		assertTrue(Gui.wichtelfile("Anna Berg").contains("Neue Einleitung:\tCarl Dorn\n\nNeuer Schluss\n"));
	}

	@Test
	void drawSendsOneMailPerParticipant() throws Exception {
		mailTo("localhost");
		Gui.addThree(frame);
		Gui.annaExcludesBert();

		// Mail mode adds a third dialog, and the second message names the server and sender in
		// use.
		List<String> messages = Gui.click(panel, "Wichteln!", Gui.OK, Gui.OK, Gui.OK);

		assertTrue(messages.get(1).contains("-SMTP-Server: localhost\n-Sender: wichtel@test.example"));
		List<String> recipients = new ArrayList<String>();
		// Mails may arrive in any order, so the recipients are collected and sorted before
		// comparing.
		for (MimeMessage mail : greenMail.getReceivedMessages()) {
			String to = mail.getAllRecipients()[0].toString();
			recipients.add(to);
			assertEquals("wichtel@test.example", mail.getFrom()[0].toString());
			if (to.equals("anna@test.example")) {
				// The subject is the configured subject followed by the recipient's name and
				// address.
				assertEquals("Wichtelmail Anna Berg (anna@test.example)", mail.getSubject());
				assertTrue(((String)mail.getContent()).contains("\tCarl Dorn"));
			}
		}
		Collections.sort(recipients);
		assertEquals(List.of("anna@test.example", "bert@test.example", "carl@test.example"), recipients);
		assertTrue(Gui.wichtelfile("Bert Cole").contains("\tAnna Berg\n\n"));
	}

	@Test
	void failedSendShowsErrorAndKeepsFiles() throws Exception {
		mailTo("nowhere.invalid");
		Gui.addThree(frame);

		// An unreachable server raises further dialogs, and the failure notices appear at message
		// positions 2 and 4.
		List<String> messages = Gui.click(panel, "Wichteln!", Gui.OK, Gui.OK, Gui.OK, Gui.OK, Gui.OK, Gui.OK);

		assertTrue(messages.get(2).startsWith("Konnte Wichtelmail an \n\t"));
		assertTrue(messages.get(4).startsWith("Konnte Wichtelmail an \n\t"));
		// Carl's file is still written even though sending failed.
		assertTrue(Gui.wichtelfile("Carl Dorn").startsWith("Hallo Carl Dorn,"));
	}

	@Test
	void testMailReachesSenderOrShowsError() throws Exception {
		mailTo("localhost");
		assertEquals("Die Testmail wurde versendet.\nBitte überprüfen Sie Ihre Mailbox!",
				Gui.click(options, "Testmail versenden", Gui.OK, Gui.OK).get(1));
		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertEquals("wichtel@test.example", mail.getAllRecipients()[0].toString());
		assertEquals("Wichtelmanager 2004 - TEST - Wichtelmail", mail.getSubject());

		options.smtpServer.setText("nowhere.invalid");
		assertTrue(Gui.click(options, "Testmail versenden", Gui.OK, Gui.OK).get(1).startsWith("Konnte Wichtelmail an"));
		// The count stays at 1, so the failed attempt delivered nothing.
		assertEquals(1, greenMail.getReceivedMessages().length);
	}
}
