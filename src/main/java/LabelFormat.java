/**
 * Builds the German on-screen labels by joining a fixed prefix to a number, with no padding and no
 * localisation. The canvas uses these for its level intro, its status text and its level result
 * screen.
 */
public final class LabelFormat
{
	public static String formatTimeAndMoves(long seconds, int moves)
	{
		return "Zeit: " + seconds + " Zuege: " + moves;
	}
	
	public static String formatLevel(int level)
	{
		return "Level " + level;
	}
	
	public static String formatStartTime(long time)
	{
		return "Spieleinstieg " + time;
	}
	
	public static String formatTime(int time)
	{
		return "Zeit: " + time;
	}
	
	public static String formatCards(int count)
	{
		return "Karten: " + count;
	}
	
	public static String formatBonus(int bonus)
	{
		return "Max. Bonus: " + bonus;
	}
	
	public static String formatLevelCleared(long level)
	{
		return "Level " + level + " geschafft!!!";
	}
	
	public static String formatLevelPoints(int points)
	{
		return "Levelpunkte: " + points;
	}
	
	public static String formatTimeBonus(int bonus)
	{
		return "Zeit Bonus: " + bonus;
	}
	
	public static String formatTotalPoints(int points)
	{
		return "Gesamtpunkte: " + points;
	}
}
