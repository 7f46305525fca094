/*
 * Checks mail sending against a GreenMail SMTP server. The main method must deliver one fixed test
 * mail, and sendPlaintextMail must throw on malformed addresses without delivering anything.
 */
package dornezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

/** Der feste Host aus sendTestMail zeigt ueber jdk.net.hosts.file (pom.xml) auf 127.0.0.1. */
class DistributionMgrTest {

	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	@Test
	void mainSendsFixedTestMail() throws Exception {
		DistributionMgr.main(new String[0]);

		// Only the first received message is inspected, so this check holds as long as main
		// delivers its test mail first.
		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertEquals("TEST Wichtelmail 2004", mail.getSubject());
		assertEquals("recipient@gifts.example", mail.getAllRecipients()[0].toString());
	}

	@Test
	void invalidAddressIsRefusedBeforeSending() {
		DistributionMgr dm = DistributionMgr.getDistributionMgr();
		// This call malforms the second argument and the next call the third, so each address
		// argument is refused on its own.
		assertThrows(Exception.class, () -> dm.sendPlaintextMail("localhost", "kein mail@", "a@test.example", "s", "t"));
		assertThrows(Exception.class, () -> dm.sendPlaintextMail("localhost", "a@test.example", "nobody@", "s", "t"));
		// Zero received messages shows that both refusals came before any SMTP delivery.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
