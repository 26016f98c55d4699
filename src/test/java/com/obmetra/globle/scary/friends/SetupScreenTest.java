package com.obmetra.globle.scary.friends;

import static com.obmetra.globle.scary.friends.AndroidHost.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SetupScreenTest {
	AndroidHost host;

	@Before
	public void setUp() {
		host = new AndroidHost();
	}

	@Test
	public void launcherOpensSetupScreenWithImage1() throws Exception {
		MainActivity main = host.launch(StartApp.launcher().asSubclass(MainActivity.class));

		assertEquals(R.drawable.image1, background(main.findViewById(R.id.scarry_image)));
		assertTrue(host.prefs().getBoolean("backclick", false));
	}
}
