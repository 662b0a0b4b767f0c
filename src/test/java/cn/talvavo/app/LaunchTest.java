package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import cn.talvavo.AppCase;

import org.junit.Test;

public class LaunchTest extends AppCase {
	@Test
	public void startOpensMainActivity() {
		StartActivity start = open(StartActivity.class, intent(StartActivity.class));
		Intent next = next(start);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
