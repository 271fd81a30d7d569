/*
 * Gathers the blob ids of both pictures, the SVG and the areas JSON, of every process scheme held
 * in the metadata cache. One instance lives per apartment, as the scope annotation declares.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.core.binary.BlobIdCollector;
import com.e1c.g5rt.appengine.core.binary.G5BinaryObjectRef;
import com.e1c.g5rt.appengine.core.runtime.api.PerApartmentScope;
import com.e1c.g5rt.blobstorage.api.BlobId;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

/**
 * Предоставляет список идентификаторов картинок всех схем.
 *
 * Сборщик регистрируется в скоупе {@link PerApartmentScope} в качестве {@link BlobIdCollector}.
 */
@PerApartmentScope
public final class PictureBlobIdCollector
		implements BlobIdCollector
{

	private final IntegrationMetadataCache metadataCache;

	@Inject
	PictureBlobIdCollector(IntegrationMetadataCache metadataCache)
	{
		this.metadataCache = metadataCache;
	}

	@Override
	public Collection<BlobId> collectPictureBlobIds()
	{
		// Each metadata entry yields two ids. Collecting into a set drops duplicates, so an id
		// shared by several schemes appears once.
		return metadataCache.getMetadataByProcessType()
				.values()
				.stream()
				.flatMap(metadata -> Stream.of(metadata.pictureSvg(), metadata.pictureAreasJson()))
				.map(G5BinaryObjectRef::id)
				.collect(Collectors.toSet());
	}
}
