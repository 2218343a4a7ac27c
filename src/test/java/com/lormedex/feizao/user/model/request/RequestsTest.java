package com.lormedex.feizao.user.model.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import server.LiveServer;
import server.ServerRule;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.exception.ApiException;

public class RequestsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Writes a seven-byte temp file, and the report check below expects a "pic" size of exactly 7;
     * deleteOnExit removes the file when the JVM ends.
     */
    private File picture() throws Exception {
        File file = File.createTempFile("pic", ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 1, 2});
        file.deleteOnExit();
        return file;
    }

    @Test
    public void requestsReachTheServerUnderTheirGsonNames() throws Exception {
        ReportRequest report = new ReportRequest();
        report.id = "5001";
        report.reason = 3;
        report.type = "room";
        report.pic = picture();
        ApiClient.post("/user/report", report, Object.class).blockingFirst();
        // reports keeps one map per received report, keyed by part name, so index 0 is the first
        // report this server state has seen.
        Map<String, LiveServer.Part> sent = rule.server.state.reports.get(0);
        assertEquals("5001", sent.get("id").value);
        // reason is set as an int but is compared as the part's text value "3".
        assertEquals("3", sent.get("reason").value);
        assertEquals("room", sent.get("type").value);
        assertEquals("image/*", sent.get("pic").contentType);
        assertEquals(7, sent.get("pic").size);

        UploadPicRequest upload = new UploadPicRequest();
        upload.pic = picture();
        ApiClient.post("/user/uploadPic", upload, Object.class).blockingFirst();
        assertEquals("image/*", rule.server.state.pictures.get(0).contentType);

        VerifyCodeRequest verify = new VerifyCodeRequest();
        verify.verifyCode = "1111";
        // A refused code reaches the caller as an ApiException thrown out of blockingFirst
        // carrying the server's code, while an accepted code just returns.
        ApiException wrong = assertThrows(ApiException.class,
                () -> ApiClient.post("/user/verifyCode", verify, Object.class).blockingFirst());
        assertEquals(301, wrong.getCode());
        verify.verifyCode = "2468";
        ApiClient.post("/user/verifyCode", verify, Object.class).blockingFirst();
    }
}
