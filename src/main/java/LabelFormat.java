public final class LabelFormat
{
	public static String formatTimeAndMoves(long seconds, int moves)
	{
		// Status bar text, e.g. "Zeit: 12 Zuege: 8" for 12 seconds and 8 moves.
		return new StringBuffer().append("Zeit: ").append(String.valueOf(seconds)).append(" Zuege: ").append(String.valueOf(moves)).toString();
	}
	
	public static String formatLevel(int level)
	{
		return new StringBuffer().append("Level ").append(String.valueOf(level)).toString();
	}
	
	public static String formatStartTime(long time)
	{
		// Shows the intro countdown value, from 5 down to 0.
		return new StringBuffer().append("Spieleinstieg ").append(String.valueOf(time)).toString();
	}
	
	public static String formatTime(int time)
	{
		return new StringBuffer().append("Zeit: ").append(String.valueOf(time)).toString();
	}
	
	public static String formatCards(int count)
	{
		return new StringBuffer().append("Karten: ").append(String.valueOf(count)).toString();
	}
	
	public static String formatBonus(int bonus)
	{
		return new StringBuffer().append("Max. Bonus: ").append(String.valueOf(bonus)).toString();
	}
	
	public static String formatLevelCleared(long level)
	{
		// For level 3 this gives "Level 3 geschafft!!!".
		return new StringBuffer().append("Level ").append(String.valueOf(level)).append(" geschafft!!!").toString();
	}
	
	public static String formatLevelPoints(int points)
	{
		return new StringBuffer().append("Levelpunkte: ").append(String.valueOf(points)).toString();
	}
	
	public static String formatTimeBonus(int bonus)
	{
		return new StringBuffer().append("Zeit Bonus: ").append(String.valueOf(bonus)).toString();
	}
	
	public static String formatTotalPoints(int points)
	{
		// The running total is drawn in pure red, apart from the other score lines.
		return new StringBuffer().append("Gesamtpunkte: ").append(String.valueOf(points)).toString();
	}
}
