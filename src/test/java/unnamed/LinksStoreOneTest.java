package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The link screens with AppPublishedStore 1, from a copy of snake.jad that the harness is
 * pointed at by the system property phone.jad.
 */
public class LinksStoreOneTest {
    @BeforeClass
    public static void storeOne() throws Exception {
        String jad = new String(Files.readAllBytes(Paths.get("snake.jad")), "UTF-8");
        File file = File.createTempFile("snake", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad.replace("AppPublishedStore: 0", "AppPublishedStore: 1").getBytes("UTF-8"));
        System.setProperty("phone.jad", file.getPath());
    }

    @Test
    public void linkScreensRequestTheStoreOneUrls() throws Exception {
        StringTable s = new StringTable();
        LinksTest.check(s.moreAppsAltUrl, s.firstOptionAltUrl, s.secondOptionAltUrl, s.thirdOptionAltUrl);
    }
}
