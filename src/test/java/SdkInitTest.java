import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SdkInitTest extends SdkTest {
    @Test
    public void initReportsSuccessAndLoginWaitsForIt() throws Exception {
        game.open();
        boolean inited = false;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("SDKDelegate")) inited |= i.msg.equals("onResult:init success");
        assertEquals(true, inited);
        game.run("LoginRequest\t");
        assertNotNull(game.top());
        assertEquals("ServiceFirstActivity", game.top().getClass().getSimpleName());
    }
}
