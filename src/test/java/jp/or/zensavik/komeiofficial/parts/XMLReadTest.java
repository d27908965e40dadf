/*
 * Checks that XMLRead parses the XML data files an app keeps in private storage, each named by a
 * string resource followed by the xml file-type string. Each test writes a reply with save, then
 * calls the matching XMLRead loader with the same context. The GPS test checks how areas, groups
 * and polls become flat per-area rows, with a "menu" header row per group and "data" rows for its
 * polls. The error test checks that a failed reply keeps its result and message and has no rows.
 */
package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.AppTestRunner;
import jp.or.zensavik.komeiofficial.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** XMLRead reading the data files GetPollsHelper saves, as the polling and experience screens use them. */
@RunWith(AppTestRunner.class)
public class XMLReadTest {

    /**
     * The Robolectric application context both writes the files here and is passed to XMLRead, so
     * the loaders look in the same private storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * MODE_PRIVATE replaces any earlier file of the same name, so each test reads only what it has
     * just written.
     */
    private void save(int nameRes, String xml) throws Exception {
        String name = context.getString(nameRes) + context.getString(R.string.filetype_xml);
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void pollsByGpsGiveOneHeaderPerGroupAndRunningIdsAcrossAreas() throws Exception {
        // The first poll has no id, the second has its own id p9, and the second area's only poll
        // has no id either.
        save(R.string.send_polls_gps, "<response><result>ok</result><message></message><areas>"
                + "<area><pref>東京都</pref><city>新宿区</city><groups><group name=\"区役所\"><polls>"
                + "<poll><title>本庁舎</title><lat>35.69</lat><lng>139.70</lng><is_open>1</is_open></poll>"
                + "<poll><id>p9</id><title>分室</title><is_open>0</is_open></poll>"
                + "</polls></group></groups></area>"
                + "<area><pref>東京都</pref><city>渋谷区</city><groups><group name=\"出張所\"><polls>"
                + "<poll><title>出張所A</title></poll></polls></group></groups></area>"
                + "</areas></response>");

        ClsPollsGPS_XML data = new XMLRead().loadPolls_GPS_Data(context);

        assertEquals("ok", data.getResult());
        assertEquals(2, data.getArea_list().size());
        ClsPolls_area first = data.getArea_list().get(0);
        assertEquals("新宿区", first.getCity());
        ArrayList<ClsPolls> rows = first.getPolls_list();
        // There are three rows: the header for the group 区役所, then its two polls in document
        // order.
        assertEquals(3, rows.size());
        assertEquals("menu", rows.get(0).getType());
        assertEquals("区役所", rows.get(0).getTitle());
        assertEquals("data", rows.get(1).getType());
        assertEquals("1", rows.get(1).getId());
        assertEquals("35.69", rows.get(1).getLat());
        assertEquals("p9", rows.get(2).getId());
        assertEquals("0", rows.get(2).getIs_open());
        ClsPolls second = data.getArea_list().get(1).getPolls_list().get(1);
        // Index 1 is used because index 0 is the area's group header. The expected "4" fits one
        // counter running across both areas, headers included: header 0, polls 1 and 2 (the second
        // kept as p9), the next header 3, then this poll 4.
        assertEquals("4", second.getId());
    }

    @Test
    public void anErrorReplyKeepsItsMessageAndNoRows() throws Exception {
        save(R.string.send_exp_det, "<response><result>ng</result><message>該当なし</message></response>");

        ClsExperience_Detail_XML data = new XMLRead().loadExp_Detail_Data(context);

        assertEquals("ng", data.getResult());
        assertEquals("該当なし", data.getMessage());
        // A reply with no detail elements gives an empty list, not null.
        assertTrue(data.getDetail_list().isEmpty());
    }
}
