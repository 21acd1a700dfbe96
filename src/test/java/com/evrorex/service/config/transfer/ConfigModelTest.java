/*
 * Reads one JSON config through the app's shared JsonMapper and checks the transfer model's rules
 * on it. Unknown top-level keys are ignored, an unknown feed format reads as null and an unknown
 * module type as SLModuleType.unknown. Auth actions are gathered from extra keys, and the model
 * survives a write and read back. Further tests cover settings lookup order, root modules compared
 * by reference, transition option parsing, module type override, registration form fields,
 * bookmark conversion and survey answer expansion. The only shared state is the localization
 * values on the AppContext singleton, which the last test resets.
 */
package com.evrorex.service.config.transfer;

import static org.junit.Assert.*;

import com.evrorex.DeviceRegistration;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLViewTransitionOption;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.JsonMapper;
import com.evrorex.ui.framework.AppContext;
import com.evrorex.ui.framework.RequestInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;
import org.junit.Test;

/** The config model's own rules, read as the app reads its configuration. */
public class ConfigModelTest {

    /**
     * unknownTopKey and "no-such-format" test tolerance; sliderMenuTitleFontName is null in
     * genericDictionary but set in extraSettings to show which source wins; module 3's type
     * "gallery" is not an SLModuleType value.
     */
    static final String CONFIG = "{\"appId\":\"A1\",\"unknownTopKey\":1,"
            + "\"settings\":{\"appId\":\"A1\",\"genericDictionary\":{\"headerAccentColor\":\"#111111\",\"sliderMenuTitleFontName\":null},"
            + "  \"extraSettings\":{\"sliderMenuTitleFontColor\":\"#222222\",\"sliderMenuTitleFontName\":\"Sans\"},"
            + "  \"authActionSettings\":{\"extraSettings\":{\"k\":\"v\"},\"login\":{\"title\":\"Log in\",\"url\":\"/login\"}}},"
            + "\"feeds\":{\"f1\":{\"format\":\"no-such-format\"}},"
            + "\"modules\":[{\"moduleId\":1,\"moduleType\":\"web\",\"isTabBarModule\":true,\"tabTitle\":\"Home\"},"
            + "  {\"moduleId\":2,\"moduleType\":\"html\",\"isTabBarModule\":false},"
            + "  {\"moduleId\":3,\"moduleType\":\"gallery\",\"isTabBarModule\":true,\"subModules\":[{\"moduleId\":4}]}]}";

    static Config read() throws Exception {
        return JsonMapper.getMapper().readValue(CONFIG, Config.class);
    }

    @Test
    public void configJsonReadsThroughTheMapper() throws Exception {
        Config config = read();
        AuthActionSettings auth = config.getSettings().getAuthActionSettings();
        assertEquals("v", auth.getExtraSettings().get("k"));
        // extraSettings is a declared property, so "login" is the only action collected.
        assertEquals(1, auth.getAuthActions().size());
        assertEquals("Log in", auth.getAuthActions().get("login").getTitle());
        assertNull(config.getFeeds().get("f1").getFormat());
        // The third module's type "gallery" has no SLModuleType value and so reads as unknown.
        assertEquals(SLModuleType.unknown, new RequestInfo(config.getModules().get(2), null).getModuleType());
        // written and read back: the any-getter puts the actions back as top-level keys
        String written = JsonMapper.getMapper().writeValueAsString(config);
        // Writing and reading back keeps the login action, because the actions are written back as
        // top-level keys.
        assertEquals("Log in", JsonMapper.getMapper().readValue(written, Config.class)
                .getSettings().getAuthActionSettings().getAuthActions().get("login").getTitle());
    }

    @Test
    public void settingsLookupOrder() throws Exception {
        Settings settings = read().getSettings();
        // A genericDictionary value is used first.
        assertEquals("#111111", settings.getHeaderAccentColor());
        // A key absent from genericDictionary falls back to extraSettings.
        assertEquals("#222222", settings.getSideNavigationTitleFontColor());
        // A key present in genericDictionary with a null value still wins: the result is null, not
        // extraSettings' "Sans".
        assertNull(settings.getSideNavigationTitleFontName());
        // CONFIG sets no help address, so this value comes from a default in Settings.
        assertEquals("support@vendor.example", settings.getSettingsHelpEmailAddress());
        // An empty Settings returns the default the caller passes.
        assertEquals("#333333", new Settings().getHeaderAccentColor("#333333"));
    }

    @Test
    public void rootModulesAreTabBarModulesByReference() throws Exception {
        Config config = read();
        // Tab-bar modules in list order: ids 1 and 3, with 2 skipped.
        ArrayList<Module> roots = config.getRootModules();
        assertEquals(Arrays.asList(1, 3), Arrays.asList(roots.get(0).getModuleId(), roots.get(1).getModuleId()));
        assertTrue(config.isRootModule(config.getModules().get(0)));
        assertFalse(config.isRootModule(config.getModules().get(1)));
        Module copy = new Module();
        copy.setModuleId(1);
        // isRootModule compares by reference, so a new Module with the same id 1 is not a root.
        assertFalse(config.isRootModule(copy));

        // the cached copy, written and read back, still gives its own modules
        Config cached = JsonMapper.getMapper().readValue(JsonMapper.getMapper().writeValueAsString(config), Config.class);
        // After a round trip the check still holds for the copy's own modules, so root status is
        // not tied to the original objects.
        assertTrue(cached.isRootModule(cached.getModules().get(0)));
        // none at first, then modules set: the list is built again
        Config empty = new Config();
        // An empty list is not kept: after setModules the roots are worked out again and give 2.
        assertEquals(0, empty.getRootModules().size());
        empty.setModules(config.getModules());
        assertEquals(2, empty.getRootModules().size());
    }

    @Test
    public void transitionOptionsFromString() {
        RequestInfo r = new RequestInfo();
        // Parts split on "|" match ignoring case, so "Animated" and "POP" give ANIMATED and POP.
        r.addTransitionOptionsFromString("Animated|POP");
        assertEquals(EnumSet.of(SLViewTransitionOption.ANIMATED, SLViewTransitionOption.POP), r.getTransitionOptions());
        RequestInfo untrimmed = new RequestInfo();
        untrimmed.addTransitionOptionsFromString("animated | pop");
        // Parts are not trimmed, so " pop" and "animated " match nothing; with no match the set
        // stays null rather than empty.
        assertNull(untrimmed.getTransitionOptions());
        RequestInfo separators = new RequestInfo();
        separators.addTransitionOptionsFromString("||");
        // Empty parts between separators are skipped without error.
        assertFalse(separators.containsTransitionOption(SLViewTransitionOption.REPLACE));
    }

    @Test
    public void moduleTypeOfARequest() {
        Module module = new Module();
        module.setModuleType("html");
        RequestInfo r = new RequestInfo(module, null);
        assertEquals(SLModuleType.html, r.getModuleType());
        // A set override wins; setting it to unknown falls back to the module's own type, and
        // without a module the type is unknown.
        r.setOverrideModuleType(SLModuleType.web);
        assertEquals(SLModuleType.web, r.getModuleType());
        r.setOverrideModuleType(SLModuleType.unknown);
        assertEquals(SLModuleType.html, r.getModuleType());
        assertEquals(SLModuleType.unknown, new RequestInfo().getModuleType());
    }

    @Test
    public void deviceRegistrationAsFormFields() {
        DeviceRegistration reg = new DeviceRegistration();
        reg.setRegistrationID("tok");
        reg.setPackage("com.evrorex.cctvcamerapros");
        reg.setEnabled(true);
        // The map keeps insertion order, which the listed order pins as the field order.
        Map<String, String> map = reg.toCompactMap();
        assertEquals(Arrays.asList("senderID", "registrationID", "appID", "appPackage", "enabled", "platform", "appCode",
                "installationId", "deviceType", "deviceOS", "deviceName", "locale", "sandbox"), new ArrayList<>(map.keySet()));
        assertEquals("tok", map.get("registrationID"));
        assertEquals("com.evrorex.cctvcamerapros", map.get("appPackage"));
        // Booleans become the strings "true" and "false"; an unset senderID stays null, while
        // locale is an empty string.
        assertEquals("true", map.get("enabled"));
        assertEquals("false", map.get("sandbox"));
        assertNull(map.get("senderID"));
        assertEquals("", map.get("locale"));
    }

    @Test
    public void bookmarkFromBookmarkInfo() {
        BookmarkInfo info = new BookmarkInfo();
        info.setId("s1");
        info.setActive(0);
        info.setUpdated_at(1500000000L);
        info.setType("31");
        Bookmark b = Bookmark.fromBookmarkInfo(info);
        // active 0 marks the bookmark deleted.
        assertTrue(b.isDeleted());
        // updated_at is taken as seconds: 1500000000 × 1000 gives 1500000000000 ms.
        assertEquals(1500000000000L, b.getDate().getTime());
        // Type "31" maps to the content type "agendaitem"; type "7" below has no mapping and gives
        // "".
        assertEquals("agendaitem", b.getContentType());
        assertEquals("s1", b.getStoryIdentifier());
        assertEquals("31", b.getBookmarkInfo().getType());
        info.setActive(2);
        info.setType("7");
        Bookmark other = Bookmark.fromBookmarkInfo(info);
        assertFalse(other.isDeleted());
        assertEquals("", other.getContentType());
        // A non-zero active of 2 is stored as 1.
        assertEquals(1, other.getBookmarkInfo().getActive());
    }

    @Test
    public void validAnswersResolvePlaceholdersAndSplit() {
        CompactMap<String, String> values = new CompactMap<>();
        values.add("colours", "Red, Green");
        // The values are set on the AppContext singleton, so they are cleared at the end.
        AppContext.getInstance().getLocalization().setValues(values);
        SLSurveyQuestionModel q = new SLSurveyQuestionModel();
        q.setValidAnswers(new ArrayList<>(Arrays.asList("{{colours}}", "a,,b,", " Blue ", "{{missing}}")));
        // "{{colours}}" resolves to "Red, Green", then splits on commas with the parts trimmed.
        // "a,,b," keeps its inner empty part, and its trailing one drops, as String.split does. "
        // Blue " has no comma and is kept with its spaces, while "{{missing}}" has no value and
        // stays literal.
        assertEquals(Arrays.asList("Red", "Green", "a", "", "b", " Blue ", "{{missing}}"), q.getValidAnswers());
        AppContext.getInstance().getLocalization().setValues(new CompactMap<>());
    }
}
