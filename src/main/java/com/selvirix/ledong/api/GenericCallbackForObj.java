package com.selvirix.ledong.api;

import android.content.Context;

import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.utils.GsonQuick;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Typed callback: the reply is parsed into the given type, always a BaseEntityBody<T>, and its
 * body is handed to onSuccessForObj. With the raw type BaseEntityBody (no type argument) the
 * whole parsed reply is handed over instead.
 */
public abstract class GenericCallbackForObj<T> extends BaseCallback {

	private final Type type;

	public GenericCallbackForObj(Type type) {
		super();
		this.type = type;
	}

	public GenericCallbackForObj(Context context, Type type) {
		super(context);
		this.type = type;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String responseInfo) throws Exception {
		Object obj = GsonQuick.fromJsontoBean(responseInfo, type);
		if (type instanceof ParameterizedType) {
			onSuccessForObj(obj == null ? null : (T) ((BaseEntityBody<?>) obj).body);
		} else {
			onSuccessForObj((T) obj);
		}
	}

	public abstract void onSuccessForObj(T obj) throws Exception;
}
