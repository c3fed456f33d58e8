/*
 * Checks how SysParamsResponse turns the server's sysParameters JSON into SysParameters: flag
 * parsing, fallbacks for missing keys, and how numbered external-web-access payload entries become
 * ExternalWebAccessPayload objects, valid or not. A second case confirms that an empty object
 * still yields usable defaults.
 */
package com.velsatro.vmobile.api.to.auth;

import com.velsatro.vmobile.TestSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SysParametersTest {

    @Test
    public void parametersAndPayloadsAreReadFromTheServersJson() throws Exception {
        // Parsing the toString output gives a separate org.json object, so the edits below do not
        // touch what TestSession.read returned.
        JSONObject json = new JSONObject(TestSession.read().get("sysParameters").toString());
        // The text "true" is set here, yet isChatEnabled is asserted false below, so this string
        // alone does not enable chat.
        json.put("Vm-MnuChatEnabled", "true");
        json.remove("Vm-MnuLmsEnabled");
        // With Vm-UrlLmsId removed, getVmUrlLmsId falls back to "1".
        json.remove("Vm-UrlLmsId");
        // "0" is not a payload object, but it still counts as one of the two configs; it reads as
        // invalid, with an empty URL and an icon height of 26.
        json.put("Vm-MnuExternalWebAccess-Payload2", "0");
        SysParameters parameters = new SysParamsResponse(json).getSysParameters();

        assertFalse(parameters.isChatEnabled());
        assertFalse(parameters.isLmsEnabled());
        assertEquals("1", parameters.getVmUrlLmsId());
        assertTrue(parameters.isLibraryWebEnabled());
        assertEquals("chave-biblioteca-01", parameters.getUnipacDigitalLibraryApiKey());
        assertEquals("Cursos", parameters.getUnifaaCoursesWebAccessTitle());
        assertEquals("http://localhost:8765/pages/cursos", parameters.getUnifaaCoursesWebAccessUrl());

        List<ExternalWebAccessPayload> payloads = parameters.getExternalWebAccessPayloadConfigs();
        assertEquals(2, payloads.size());
        // The assertions do not fix the order of the payloads, so each one is checked by whether
        // it is valid.
        for (ExternalWebAccessPayload payload : payloads) {
            if (payload.isValid()) {
                assertEquals("Vm-MnuExternalWebAccess-Payload1", payload.getPayloadConfigName());
                assertEquals("Portal", payload.getTitle());
                assertTrue(payload.isAutoLoginEnabled());
                assertEquals("usuario", payload.getAutoLoginFormKeyNameUsr());
                assertEquals(24, payload.getIconWidth());
            } else {
                assertEquals("", payload.getUrl());
                assertEquals(26, payload.getIconHeight());
            }
        }
    }

    @Test
    public void emptyParameterObjectGivesTheDefaultsAndNoPayloads() throws Exception {
        // An empty object gives no payloads and the same "1" LMS id fallback.
        SysParameters parameters = new SysParamsResponse(new JSONObject()).getSysParameters();
        assertTrue(parameters.getExternalWebAccessPayloadConfigs().isEmpty());
        assertEquals("1", parameters.getVmUrlLmsId());
    }
}
