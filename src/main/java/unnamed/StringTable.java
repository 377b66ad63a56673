/*
 * Supplies the English text for every label, title, help page and game message inherited from
 * BaseStrings, assigning each field once in the constructor. Screens read these fields by name, as
 * the speed menu does with back, choose, speed and chooseSpeed.
 */
package unnamed;

public final class StringTable extends BaseStrings
{
    public StringTable()
    {
        // Command labels come first. The speed menu builds its Back and Choose commands from back
        // and choose, and its Controller from choose and cancel.
        close = "Close";
        exit = "Exit";
        choose = "Choose";
        back = "Back";
        ok = "Ok";
        cancel = "Cancel";
        save = "Save";
        help = "Help";
        languageSettings = "Language settings";
        menu = "Menu";
        about = "About";
        moreApps = "more Apps";
        openUrl = "open url";
        upload = "Upload";
        download = "Download";
        freeDownloads = "Free Downloads";
        changeDesign = "Change Game Design";
        pause = "Pause";
        continueGame = "Continue";
        playAgain = "Play again";
        snake = "Snake";
        playSnake = "Play Snake";
        highscores = "Highscores";
        onlineHighscore = "Online-Highscore";
        // chooseSpeed titles the speed menu, and speed is the label to which that menu appends a
        // space and a number.
        chooseSpeed = "Choose the speed";
        speed = "Speed";
        level = "Level";
        chooseLevel = "Choose level";
        aboutTitle = "About";
        // The about text is assembled at construction from AppInfo.version, so it shows the
        // version value present when this table is created.
        aboutText = "Snake Free\n\nSoftware Release:\n" + AppInfo.version + "\n\nCopyright by Example Studio 2010\nAll rights reserved.";
        helpTitle = "Help";
        // helpText and helpHtml carry the same content. The plain version breaks lines with
        // newline characters and the HTML one with <br /> tags, so edits must be made to both.
        helpText = "Snake:\n\nEat the food to gain points and grow longer, but avoid hitting the walls or your own tail. For every food item you eat, you get points depending on your chosen speed level. From time to time you will be shown a special food item which gives you triple points.\n\n\nLevels:\n\nThere are 20 exciting barrier levels. You must reach at least 100 points in each level to unlock the next one.\n\n\nControls:\n\nUse the arrow keys (or number: 2-up, 8-down, 4-left, 6-right, or directly touch the game on a touchscreen device) to guide the snake.";
        helpHtml = "Snake:<br />Eat the food to gain points and grow longer, but avoid hitting the walls or your own tail. For every food item you eat, you get points depending on your chosen speed level. From time to time you will be shown a special food item which gives you triple points.<br /><br />Levels:<br />There are 20 exciting barrier levels. You must reach at least 100 points in each level to unlock the next one.<br /><br />Controls:<br />Use the arrow keys (or number: 2-up, 8-down, 4-left, 6-right, or directly touch the game on a touchscreen device) to guide the snake.";
        moreAppsTitle = "more Apps";
        moreAppsText = "Find out more apps by clicking the link below:";
        fullVersionTitle = "Fullversion Snake";
        fullVersionText = "Do you like this game?\n\nDownload the full version (more levels, no advertisement) of this game by clicking the link below:";
        downloading = "Downloading...";
        downloadingHighscores = "Downloading highscore datas... \n\nPlease wait...";
        error = "Error";
        serviceUnavailable = "Service is shortly not available. Please try it later again.";
        successful = "Successful";
        uploadSuccess = "Highscores were uploaded successful.";
        noEntries = "No entries found.";
        onlineHighscoreLevel = "Online-Highscore - Level";
        uploadHighscores = "Upload Highscorers";
        nicknameLabel = "Nickname:";
        uploadPrompt = "You've highscores for uploading. Enter a nickname and press 'Upload' for upload your highscore or continue without uploading by pressing 'Back'.";
        uploadWait = "Please wait while your highscores will be uploaded...";
        noNickname = "No nickname";
        nicknameRequired = "Please enter a nickname to continue.";
        uploadOffer = "You can upload this record to our online-highscore database.";
        startIn = "START IN";
        points = "Points";
        levelSpeed = "Level/Speed";
        lives = "Lifes";
        gameOver = "GAME OVER!";
        newRecord = "New record";
        pointsReached = "Points reached";
        levelUnlocked = "Next level unlocked!";
        // The banners are padded with three spaces on each side, and that padding is part of their
        // displayed width.
        pauseBanner = "   PAUSE   ";
        gameOverBanner = "   GAME OVER   ";
        designTitle = "Change Game Design";
        design1 = "Design Snake 1 (1998)";
        design1Rounded = "Design Snake 1 (Rounded)";
        design2 = "Design Snake 2 (2000)";
        designModern = "Design Snake Modern";
        information = "Information";
        crash = "Crash!";
        // The prefix and suffix surround a lives count. The suffix ends in <br />, so the joined
        // sentence is meant for HTML-formatted text.
        stillLeftPrefix = "You've still ";
        stillLeftSuffix = " life(s) left.<br />";
        guideHint = "Guide the snake to a valid direction to continue with the game.";
        languages = "Languages";
        chooseLanguage = "Choose your language:";
        // The link screens open these URLs; each Alt URL is used when AppPublishedStore is 1.
        moreAppsUrl = "http://www.example.com/apps";
        moreAppsAltUrl = "http://store.example.net/apps";
        firstOption = "Games";
        firstOptionUrl = "http://www.example.com/games";
        firstOptionAltUrl = "http://store.example.net/games";
        secondOption = "Applications";
        secondOptionUrl = "http://www.example.com/applications";
        secondOptionAltUrl = "http://store.example.net/applications";
        thirdOption = "Wallpapers";
        thirdOptionUrl = "http://www.example.com/wallpapers";
        thirdOptionAltUrl = "http://store.example.net/wallpapers";
        noticeText = "The game is over. Press 'Ok' to continue.";
    }
}
