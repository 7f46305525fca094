/*
 * Provides a JPanel framed by a gray line border whose title is passed to each constructor. The
 * constructors without a layout argument set a BorderLayout, so callers can add with CENTER or
 * SOUTH constraints; the others keep the layout passed in.
 */
package dornezo.gui.util;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel mit grauem Rahmen und Titel.
 */
public class BorderPanel extends JPanel {

	public BorderPanel(String title) {

		try {
			this.setLayout(new BorderLayout());
			initView(title);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public BorderPanel(String title, LayoutManager layout) {

		super (layout);
		try {
			initView(title);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public BorderPanel(String title, LayoutManager layout, boolean isDoubleBuffered) {

		super(layout, isDoubleBuffered);
		try {
			initView(title);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public BorderPanel(String title, boolean isDoubleBuffered) {

		super(isDoubleBuffered);
		try {
			this.setLayout(new BorderLayout());
			initView(title);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Setzt den Rahmen mit dem gegebenen Titel.
	 */
	public void initView(String title) {
		// Calling it again replaces the whole border, so the title can be changed later.
		TitledBorder tb = new TitledBorder(LineBorder.createGrayLineBorder(), title);
        this.setBorder(tb);
	}
}
