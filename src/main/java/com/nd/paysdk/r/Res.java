/*
 * Registers the generated resource classes with a manager built from the context and loads them,
 * only on the first init call.
 */
package com.nd.paysdk.r;

import android.content.Context;

public class Res {

	private static boolean inited = false;

	public static void init(Context context) {
		
		if (!inited) {
			// The flag is set before loading, so a later init call skips loading even if this one
			// throws.
			inited = true;
			// 初始化资源管理器
			final Res$ResourceManager resourceManager = Res$ResourceManager.from(context);
			resourceManager.add(Res$anim.class).add(Res$color.class).add(Res$dimen.class)
				.add(Res$drawable.class).add(Res$id.class).add(Res$layout.class)
				.add(Res$raw.class).add(Res$string.class).add(Res$style.class);
			Res$ResourceManager.load();
		}
	}

}
