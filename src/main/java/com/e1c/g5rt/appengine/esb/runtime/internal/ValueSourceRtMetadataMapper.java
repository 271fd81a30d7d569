/*
 * Turns runtime metadata for metric value sources into IValueSource objects, acting as a visitor
 * with one map method per source kind. Each map method delegates to a public to method that
 * returns the concrete type, so callers that already know the kind can skip the visitor. Element
 * name and file extension sources carry no settings and map to shared INSTANCE singletons,
 * ignoring the metadata argument. Message parameter, process parameter and constant sources each
 * copy one field from the metadata into a new object.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.esb.common.rtmetadata.IConstantValueSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IElementNameValueSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IFileExtensionValueSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IMessageParameterValueSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.IProcessParameterValueSourceRtMetadata;
import com.e1c.g5rt.appengine.esb.common.rtmetadata.ValueSourceRtMetadataVisitor;
import com.e1c.g5rt.esb.api.metric.sources.ConstantValueSource;
import com.e1c.g5rt.esb.api.metric.sources.ElementNameValueSource;
import com.e1c.g5rt.esb.api.metric.sources.FileExtensionValueSource;
import com.e1c.g5rt.esb.api.metric.sources.IValueSource;
import com.e1c.g5rt.esb.api.metric.sources.MessageParameterValueSource;
import com.e1c.g5rt.esb.api.metric.sources.ProcessParameterValueSource;

public final class ValueSourceRtMetadataMapper
		implements ValueSourceRtMetadataVisitor
{

	@Override
	public IValueSource mapElementName(IElementNameValueSourceRtMetadata rtMetadata)
	{
		return toElementNameSource(rtMetadata);
	}

	@Override
	public IValueSource mapMessageParameter(IMessageParameterValueSourceRtMetadata rtMetadata)
	{
		return toMessageParameterSource(rtMetadata);
	}

	@Override
	public IValueSource mapProcessParameter(IProcessParameterValueSourceRtMetadata rtMetadata)
	{
		return toProcessParameterSource(rtMetadata);
	}

	@Override
	public IValueSource mapConstant(IConstantValueSourceRtMetadata rtMetadata)
	{
		return toConstantSource(rtMetadata);
	}

	@Override
	public IValueSource mapFileExtension(IFileExtensionValueSourceRtMetadata rtMetadata)
	{
		return toFileExtensionSource(rtMetadata);
	}

	public ElementNameValueSource toElementNameSource(IElementNameValueSourceRtMetadata rtMetadata)
	{
		return ElementNameValueSource.INSTANCE;
	}

	public MessageParameterValueSource toMessageParameterSource(IMessageParameterValueSourceRtMetadata rtMetadata)
	{
		// A new source is built on each call, holding the parameter as getParameter returns it.
		return new MessageParameterValueSource(rtMetadata.getParameter());
	}

	public ProcessParameterValueSource toProcessParameterSource(IProcessParameterValueSourceRtMetadata rtMetadata)
	{
		// Only the parameter name is taken from the metadata, and the source is created anew on
		// each call.
		return new ProcessParameterValueSource(rtMetadata.getParameterName());
	}

	public ConstantValueSource toConstantSource(IConstantValueSourceRtMetadata rtMetadata)
	{
		// The constant is passed on as the metadata returns it, with no conversion here.
		return new ConstantValueSource(rtMetadata.getValue());
	}

	public FileExtensionValueSource toFileExtensionSource(IFileExtensionValueSourceRtMetadata rtMetadata)
	{
		return FileExtensionValueSource.INSTANCE;
	}

}
