// Stand-in for xUtils 2 ViewUtils: fills @ViewInject fields and binds @OnClick methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Fields and methods of any visibility, in the handler's class and its own superclasses. */
	public static void inject(final Object handler, View root) {
		// Only @ViewInject and @OnClick are handled, whereas xUtils also injects resources,
		// preferences and other listener annotations.
		for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				View view = inject == null ? null : root.findViewById(inject.value());
				if (view != null) {
					try {
						field.setAccessible(true);
						field.set(handler, view);
					} catch (IllegalAccessException | IllegalArgumentException e) {
						// as xUtils: a field of another type stays unset
						android.util.Log.e("ViewUtils", "inject " + field.getName(), e);
					}
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick click = method.getAnnotation(OnClick.class);
				if (click == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : click.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									method.invoke(handler, v);
								} catch (InvocationTargetException e) {
									throw new RuntimeException(e.getCause());
								} catch (IllegalAccessException e) {
									throw new RuntimeException(e);
								}
							}
						});
					}
				}
			}
		}
	}
}
