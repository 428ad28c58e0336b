/*
 * Checks that the address form will not save while the receiver's name, the mobile number or the
 * detailed address is blank or malformed, and that the screen stays open. The test stores a login
 * token, opens the form, and tries each bad case through the save helper of
 * ReceivingAddressActivityTest.
 */
package com.dranenia.hh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.dranenia.hh.Sut;
import com.dranenia.hh.util.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressesActivityTest {

    @Test
    public void aNameAMobileNumberAndAnAddressAreNeededBeforeSaving() {
        Sut.start();
        MyPreference.getInstance(RuntimeEnvironment.getApplication()).storeToken(Sut.login("13900139000", "654321"));
        ActivityController<?> add = Sut.open(new Intent(RuntimeEnvironment.getApplication(), AddressesActivity.class));
        // Each row holds the name, the mobile, the address and the expected toast. The second
        // mobile has ten digits, one short of the eleven used elsewhere.
        String[][] cases = {{" ", "13300133000", "曙光路9号", "请输入收货人姓名"}, {"钱小丽", "1330013300", "曙光路9号", "请输入正确的手机号码"},
                {"钱小丽", "13300133000", " ", "请输入详细地址"}};
        for (String[] c : cases) {
            ReceivingAddressActivityTest.save(add, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        Sut.waitUntil("any reply", () -> true);
        assertFalse(add.get().isFinishing());
    }
}
