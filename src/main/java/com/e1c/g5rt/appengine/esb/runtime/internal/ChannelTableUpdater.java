/*
 * Applies the channel changes produced by scheme updates to the public and private channel tables,
 * all inside one transaction opened from the injected TransactionManager. For each
 * SchemeUpdateResults, removals run before additions, and public channels are handled before
 * private ones.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.core.runtime.api.transaction.Transaction;
import com.e1c.g5rt.appengine.core.runtime.api.transaction.TransactionManager;
import com.e1c.g5rt.esb.api.SchemeUpdateResults;

import java.util.Collection;

/**
 * Применяет изменения версии схемы процесса к таблицам подключений.
 */
public final class ChannelTableUpdater
{
	private final TransactionManager transactionManager;
	private final EsbPublicChannelsTableWrapper publicChannels;
	private final EsbPrivateChannelsTableWrapper privateChannels;

	public ChannelTableUpdater(
			TransactionManager transactionManager,
			EsbPublicChannelsTableWrapper publicChannels,
			EsbPrivateChannelsTableWrapper privateChannels)
	{
		this.transactionManager = transactionManager;
		this.publicChannels = publicChannels;
		this.privateChannels = privateChannels;
	}

	/**
	 * Удаляет и добавляет публичные и приватные подключения по результатам обновления схем
	 * в одной транзакции.
	 */
	public void applySchemeUpdates(Collection<SchemeUpdateResults> schemeUpdates)
	{
		// One transaction covers every update in the collection. Commit runs only after the whole
		// loop finishes, so an exception from any table call leaves the try block without
		// committing.
		try (Transaction transaction = transactionManager.beginTransaction()) {
			for (SchemeUpdateResults schemeUpdate : schemeUpdates) {
				schemeUpdate.getDeletedPublic().forEach(this.publicChannels::removeParticipantChannel);
				schemeUpdate.getCreatedPublic().forEach(this.publicChannels::addParticipantChannel);

				schemeUpdate.getDeletedPrivate().forEach(this.privateChannels::deleteChannel);
				schemeUpdate.getCreatedPrivate().forEach(this.privateChannels::insertChannel);
			}
			transaction.commit();
		}
	}
}
