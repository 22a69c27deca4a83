/**
 * Builds the app's menus and text pages on the shared GUI and dispatches the numeric command codes
 * their entries carry. Each show method sets a title, then either a style plus items via addItem
 * or a body via setText. Every code passed to addItem or setText is one that handleCommand
 * switches on, so picking an entry leads back here. Moving between the GUI and the game goes
 * through the Application reached via AppHolder.app, whose ActivateGameScreen and ActivateGui
 * switch screens.
 */
public final class AppHelper {
	public static void handleCommand(int par_Command)
	{
		switch (par_Command) {
			case 999: // Back to main menu
				showMemoMenu();
			break;
			
			// Main menu
			case 1: // Start game
				// The game screen is normally created when the GUI is first shown; if it is still
				// null, enterLevel is skipped and ActivateGameScreen creates a new one.
				if (null != AppHolder.app._GameScreen) {
					AppHolder.app._GameScreen.enterLevel();
				}
				AppHolder.app.ActivateGameScreen();
			break;
			
			case 102:
				showHelpMenu();
			break;
			
			case 103:
				showInfo();
			break;
			
			case 9:
				AppHolder.app.CloseApplication();
			break;			
			
			// Help menu
			case 202:
				showTutorial();
			break;
			
			case 203:
				showControls();
			break;
			
			// Game menu
			case 501: // back into game
				AppHolder.app.ActivateGameScreen();
			break;
			
			case 502: // Restart
				// Restarts the level first, then resumes the game screen so the new level is what
				// gets displayed.
				AppHolder.app._GameScreen.enterLevel();
				AppHolder.app.ActivateGameScreen();
			break;
			
			case 503:
				showMemoMenu();
			break;
			
			case 504:
				AppHolder.app.CloseApplication();
			break;

			default:
			break;
		}
	}
	
	public static void showMemoMenu()
	{
		String title = "Memo";

		// Returns early when the GUI already has this title, compared by reference; since the same
		// literal is passed each time, a repeat request leaves the current page and its items as
		// they are.
		if (AppHolder.app._Gui.currentTitle == title) {
			return;
		}
		AppHolder.app._Gui.setTitle(title);

		AppHolder.app._Gui.setStyle(5);

		AppHolder.app._Gui.addItem("Start Spiel", 1);
		AppHolder.app._Gui.addItem("Hilfe", 102);
		AppHolder.app._Gui.addItem("Info", 103);
		AppHolder.app._Gui.addItem("Beenden", 9);
	}


	private static void showHelpMenu()
	{
		String title = "Hilfe";

		if (AppHolder.app._Gui.currentTitle == title) {
			return;
		}
		AppHolder.app._Gui.setTitle(title);

		AppHolder.app._Gui.setStyle(4);

		AppHolder.app._Gui.addItem("Tutorial", 202);
		AppHolder.app._Gui.addItem("Steuerung", 203);
		AppHolder.app._Gui.addItem("Zurueck", 999);
	}
	
	// **************************************************************************
	// Tutorial
	// **************************************************************************
	private static void showTutorial()
	{
		String title = "Tutorial";

		if (AppHolder.app._Gui.currentTitle == title) {
			return;
		}
		AppHolder.app._Gui.setTitle(title);
		// The back button carries 102, so it returns to the help menu rather than the main menu.
		AppHolder.app._Gui.setText("Sie sollen das zusammengehoerige Kartenpaar finden. Die Karten werden beseitigt, nachdem Sie zwei identische Karten aufgedeckt haben. Benutzen Sie den Joystick oder 2, 4, 6 und 8, um den Selektor bewegen zu koennen.\nDruecken Sie * oder # waehrend des Spiels um ins Menue zu gelangen.",
				"Zurueck", 102);
	}
	
	// **************************************************************************
	// Controls
	// **************************************************************************
	private static void showControls()
	{
		String title = "Steuerung";

		if (AppHolder.app._Gui.currentTitle == title) {
			return;
		}		
		AppHolder.app._Gui.setTitle(title);
		AppHolder.app._Gui.setText("2, Joystick hoch - Sie bewegen den Selektor nach oben\n4, Joystick links - Sie bewegen den Selektor nach links\n6, Joystick rechts - Sie bewegen den Selektor nach rechts\n8, Joystick runter - Sie bewegen den Selektor nach unten\n5, Joystick Feuer - Sie oeffnen die ausgewaehlte Karte\n*, # - Ins Menue",
				"Zurueck", 102);
	}
	
	// **************************************************************************
	// Info
	// **************************************************************************
	private static void showInfo()
	{
		String title = "Info";

		if (AppHolder.app._Gui.currentTitle == title) {
			return;
		}		
		AppHolder.app._Gui.setTitle(title);
		AppHolder.app._Gui.setText("Info und Unterstuetzung:\nwww.gamestudio.example\nMemo\n(c) 2007 Example Studio\nVersion 1.0.0",
				"Zurueck", 999);
	}
	
	// **************************************************************************
	// GAME MENU
	// **************************************************************************
	public static void showGameMenu()
	{
		String title = "Spielmenue";

		// Unlike the other pages, an already built game menu is kept while the GUI is still
		// activated below, so a repeat call only switches to the GUI.
		if (AppHolder.app._Gui.currentTitle != title) {
			AppHolder.app._Gui.setTitle(title);
			AppHolder.app._Gui.setStyle(4);		

			AppHolder.app._Gui.addItem("Zurueck ins Spiel", 501);
			AppHolder.app._Gui.addItem("Neustart", 502);
			AppHolder.app._Gui.addItem("Hauptmenue", 503);
			AppHolder.app._Gui.addItem("Beenden", 504);
		}
		
		AppHolder.app.ActivateGui();
	}
}
