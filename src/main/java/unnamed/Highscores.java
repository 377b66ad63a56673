package unnamed;

/**
 * Best score and won flag per level, kept in the record store.
 */
public final class Highscores {
    private RecordStoreManager input;

    public Highscores(final RecordStoreManager input) {
        this.input = input;
    }

    /**
     * Saves the result. highscoreReached: the score beats the stored best of its level (so 0 is
     * never a record); it also marks a result for upload. bonusEnabled: the game was won and the
     * next level was not unlocked before. The flag argument is not used.
     */
    public final ResponseParser submitRecord(final LevelRecord record, final boolean flag) {
        final ResponseParser result = new ResponseParser();

        if (record.score > input.read(RecordStoreManager.BEST + record.level)) {
            input.write(RecordStoreManager.BEST + record.level, record.score);
            input.write(RecordStoreManager.PENDING, 1);
            result.highscoreReached = true;
        }
        if (record.won && !isUnlocked(record.level + 1)) {
            input.write(RecordStoreManager.WON + record.level, 1);
            result.bonusEnabled = true;
        }
        return result;
    }

    /**
     * Level 1 is always open; level n once level n - 1 was won.
     */
    public final boolean isUnlocked(final int level) {
        if (level <= 1) {
            return true;
        }
        return input.read(RecordStoreManager.WON + level - 1) != 0;
    }
}
