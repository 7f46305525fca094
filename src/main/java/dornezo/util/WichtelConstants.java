package dornezo.util;

import java.awt.Color;

/**
 *
 * Interface, das allgemeine & GUI-spezifische Konstanten enthält.
 *
 */
public interface WichtelConstants {

	// Default Hintergrundfarbe für die GUI-Seitenansichten
	public static final Color BACKGROUNDCOLOR = Color.lightGray;

	// Jahr und Versionsnummer
	public static final String YEAR = "2004";
	/**
	 * Plain display text in one string, with no fixed format.
	 */
	public static final String VERSION = "Version 0.7, 2004-12-08 (Beta-Release!)";

}
