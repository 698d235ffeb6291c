/*
 * Builds each of the seven register routers, reads its getPluginClass text as a JSON object and
 * checks that it is non-empty, that every key begins with com.ym.sdk.base.I and that every value
 * looks like a class name. It then orders the routers by level, highest first, and expects the one
 * named Allot on top and a level of 50 in second place.
 */
package com.ym.sdk.register;

import com.ym.sdk.router.IRegisterRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkRegisterTest {

    @Test
    public void eachPluginMapIsInterfaceToClassAndAllotLeadsByLevel() throws Exception {
        List<IRegisterRouter> registers = Arrays.asList(new SDKRegister09ab2bfad(), new SDKRegister1155049ef(), new SDKRegister2fb42871c(),
                new SDKRegister522e317b1(), new SDKRegister7fd4ea36a(), new SDKRegister818d11942(), new SDKRegisterd1579aacd());
        for (IRegisterRouter register : registers) {
            JSONObject plugins = new JSONObject(register.getPluginClass());
            // The router's name is the failure message, so a failing run shows which router has an
            // empty map.
            assertTrue(register.getName(), plugins.length() > 0);
            for (Iterator<String> keys = plugins.keys(); keys.hasNext(); ) {
                String key = keys.next();
                assertTrue(key, key.startsWith("com.ym.sdk.base.I"));
                // The value must be lowercase package segments followed by a capitalised simple
                // name. For example, com.ym.sdk.Foo passes, while a digit or a capital letter in
                // the package part fails.
                assertTrue(plugins.getString(key).matches("[a-z_.]+\\.[A-Z]\\w+"));
            }
        }
        // The list from Arrays.asList can be sorted in place. Comparing b to a gives descending
        // levels, and a null level would throw here.
        registers.sort((a, b) -> b.getLevel().compareTo(a.getLevel()));
        assertEquals("Allot", registers.get(0).getName());
        assertEquals(Integer.valueOf(50), registers.get(1).getLevel());
    }
}
