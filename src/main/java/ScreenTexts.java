/**
 * Gives the game status text for identifier 1, else an empty string.
 */
public final class ScreenTexts {
	public static String getScreenText(int par_Identifier)
	{
		String result = "";
		
		switch (par_Identifier) {
			case 1:
				result = AppHolder.app._GameScreen.getStatusText();
			break;
		}
		
		return result;
	}
}
