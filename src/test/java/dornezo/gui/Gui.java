package dornezo.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import dornezo.WichtelOpfer;
import dornezo.WichtelStarter;

/**
 * Startet das Programm wie ein Benutzer und beantwortet seine Dialoge.
 */
public class Gui {

	public static final Integer OK = JOptionPane.OK_OPTION;

	/** Startet WichtelStarter.main und liefert das neue Fenster. */
	public static JFrame start() {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		WichtelStarter.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (!before.contains(f))
				return (JFrame)f;
		throw new AssertionError("Kein Fenster geoeffnet");
	}

	/** root und alle Komponenten darunter. */
	static List<Component> all(Component root) {
		List<Component> result = new ArrayList<Component>();
		result.add(root);
		if (root instanceof Container)
			for (Component c : ((Container)root).getComponents())
				result.addAll(all(c));
		return result;
	}

	/** Erste Komponente des Typs im Baum unter root, oder null. */
	public static <T> T find(Component root, Class<T> type) {
		for (Component c : all(root))
			if (type.isInstance(c))
				return type.cast(c);
		return null;
	}

	/**
	 * Fuehrt action im Event-Thread aus und beantwortet jeden Dialog, der sich oeffnet, mit der
	 * naechsten Antwort: einem File fuer die Dateiauswahl, sonst dem Wert fuer JOptionPane.
	 * Liefert die Texte der JOptionPane-Dialoge.
	 */
	public static List<String> run(Runnable action, Object... answers) throws Exception {
		FutureTask<Void> task = new FutureTask<Void>(action, null);
		SwingUtilities.invokeLater(task);
		List<String> messages = new ArrayList<String>();
		for (Object answer : answers) {
			JDialog dialog = waitForDialog();
			SwingUtilities.invokeAndWait(() -> {
				JFileChooser chooser = find(dialog, JFileChooser.class);
				if (chooser != null) {
					chooser.setSelectedFile((File)answer);
					chooser.approveSelection();
				} else {
					JOptionPane pane = find(dialog, JOptionPane.class);
					messages.add(String.valueOf(pane.getMessage()));
					pane.setValue(answer);
				}
			});
			while (dialog.isShowing())
				Thread.sleep(10);
		}
		task.get(30, TimeUnit.SECONDS);
		return messages;
	}

	/** Klickt den Knopf mit dem Text, wie run. */
	public static List<String> click(Component root, String text, Object... answers) throws Exception {
		AbstractButton button = button(root, text);
		return run(button::doClick, answers);
	}

	static AbstractButton button(Component root, String text) {
		for (Component c : all(root))
			if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))
				return (AbstractButton)c;
		throw new AssertionError("Kein Knopf " + text);
	}

	/** Traegt einen Teilnehmer ueber die Felder und "WichtelOpfer hinzufuegen" ein. */
	public static List<String> add(JFrame frame, String vorname, String nachname, String mail, Object... answers)
			throws Exception {
		OperatePanel op = find(frame, OperatePanel.class);
		op.vornameField.setText(vorname);
		op.nameField.setText(nachname);
		op.mailField.setText(mail);
		return click(op, "WichtelOpfer hinzufügen", answers);
	}

	/** Traegt Anna Berg, Bert Cole und Carl Dorn ein. */
	public static void addThree(JFrame frame) throws Exception {
		add(frame, "Anna", "Berg", "anna@test.example");
		add(frame, "Bert", "Cole", "bert@test.example");
		add(frame, "Carl", "Dorn", "carl@test.example");
	}

	/** Danach bleibt als einzige Ziehung: Anna - Carl, Bert - Anna, Carl - Bert. */
	public static void annaExcludesBert() {
		((WichtelOpfer)WichtelStarter.teilnehmer.get(0)).addAusgeschlossenesOpfer(
				(WichtelOpfer)WichtelStarter.teilnehmer.get(1));
	}

	/** Loescht die Wichtelfiles im Arbeitsverzeichnis. */
	public static void deleteWichtelfiles() {
		for (File f : new File(".").listFiles())
			if (f.getName().startsWith("Wichtelfile_"))
				f.delete();
	}

	public static String wichtelfile(String name) throws Exception {
		return Files.readString(Path.of("Wichtelfile_" + name + ".txt"));
	}

	/** Die Eintraege einer Liste als Texte. */
	public static List<String> entries(JList list) {
		List<String> result = new ArrayList<String>();
		ListModel model = list.getModel();
		for (int i = 0; i < model.getSize(); i++)
			result.add(String.valueOf(model.getElementAt(i)));
		return result;
	}

	static JDialog waitForDialog() throws InterruptedException {
		for (int i = 0; i < 3000; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog)w;
			Thread.sleep(10);
		}
		throw new AssertionError("Kein Dialog geoeffnet");
	}
}
