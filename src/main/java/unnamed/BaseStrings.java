/*
 * Declares every text StringTable assigns. Screens read the fields through
 * ImageResources.getStrings().
 */
package unnamed;

/**
 * Holds only public String fields, with no constructor or methods, so any field a subclass leaves
 * unassigned stays null and a screen reading it gets null, not empty text; being abstract, it is
 * reached through a subclass instance.
 */
public abstract class BaseStrings
{
    /**
     * Some of these serve as command labels: GameScreen builds its select and back commands from
     * choose and back, and HighscoreForm uses back and upload.
     */
    public String close, exit, choose, back, ok, cancel, save, help, languageSettings, menu, about;
    public String moreApps, openUrl, upload, download, freeDownloads, changeDesign, pause, continueGame;
    public String playAgain, snake, playSnake, highscores, onlineHighscore, chooseSpeed, speed, level;
    public String chooseLevel, aboutTitle, aboutText, helpTitle, helpText, helpHtml, moreAppsTitle;
    public String moreAppsText, fullVersionTitle, fullVersionText, downloading, downloadingHighscores;
    public String error, serviceUnavailable, successful, uploadSuccess, noEntries, onlineHighscoreLevel;
    public String uploadHighscores, nicknameLabel, uploadPrompt, uploadWait, noNickname, nicknameRequired;
    public String uploadOffer, startIn, points, levelSpeed, lives, gameOver, newRecord, pointsReached;
    public String levelUnlocked, pauseBanner, gameOverBanner, designTitle, design1, design1Rounded;
    public String design2, designModern, information, crash, stillLeftPrefix, stillLeftSuffix, guideHint;
    public String languages, chooseLanguage;
    // Link URLs and entry names for MessageForm and OptionsMenu, and the notice ConfirmForm shows.
    public String moreAppsUrl, moreAppsAltUrl;
    public String firstOption, firstOptionUrl, firstOptionAltUrl;
    public String secondOption, secondOptionUrl, secondOptionAltUrl;
    public String thirdOption, thirdOptionUrl, thirdOptionAltUrl;
    public String noticeText;
}
