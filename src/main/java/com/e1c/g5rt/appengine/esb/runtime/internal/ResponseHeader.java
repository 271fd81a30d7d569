package com.e1c.g5rt.appengine.esb.runtime.internal;

import java.util.Map;

/**
 * Raw Map.Entry so instances fit a list of String entries; setValue casts its argument, so a
 * non-String value fails with ClassCastException.
 */
final class ResponseHeader implements Map.Entry
{

	private String name;
	private String value;

	ResponseHeader(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	/**
	 *
	 * @return Возвращает имя заголовка.
	 */
	public String getName()
	{
		return name;
	}

	public String getEntryValue()
	{
		return value;
	}

	/**
	 * Заменяет текущее значение заголовка на {@code newValue}
	 *
	 * @param newValue новое значение
	 * @return Возвращает предыдущее значение
	 */
	public String replaceValue(String newValue)
	{
		String prevValue = this.value;

		this.value = newValue;

		return prevValue;
	}
    
	@Override
	public Object setValue(Object value)
	{
		return replaceValue((String) value);
	}

    @Override
    public Object getValue()
    {
        return getEntryValue();
    }
    
	@Override
	public Object getKey()
	{
		return getName();
	}
}
