package com.lanlafen.android;

import com.lanlafen.android.comm.Global;
import org.junit.Test;
import static org.junit.Assert.*;

public class SmokeTest extends AppTest {
    @Test public void signsIn() {
        signIn("13900000001");
        assertEquals("13900000001", Global.currentAccountModel.getPhone());
    }
}
