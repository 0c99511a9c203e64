package com.igexin.push.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.igexin.push.core.bean.ActionSpec;

import org.json.JSONObject;
import org.junit.Test;

// With the stand-in decoder the parameter cut out of the URL is "", found at index 0, and executeAction fails there
// (charAt(-1)); only the parsing of the pushed action runs.
public class UrlActionTest {
    @Test
    public void pushedActionGivesItsUrl() throws Exception {
        ActionSpec spec = (ActionSpec) new UrlAction().parseAction(new JSONObject().put("", "https://example.org/p"));
        assertEquals("https://example.org/p", spec.url);
        assertFalse(spec.appendFlag);
    }

    @Test
    public void actionWithoutUrlIsRejected() throws Exception {
        assertNull(new UrlAction().parseAction(new JSONObject().put("", "")));
        assertNull(new UrlAction().parseAction(new JSONObject()));
    }
}
