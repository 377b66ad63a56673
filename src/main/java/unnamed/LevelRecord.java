package unnamed;

/**
 * Result of one game: the level, the score and whether it was won (100 points or more).
 */
public final class LevelRecord {
    public int level;
    public int score;
    public boolean won;

    public LevelRecord(final int level, final int score, final boolean won) {
        this.level = level;
        this.score = score;
        this.won = won;
    }
}
