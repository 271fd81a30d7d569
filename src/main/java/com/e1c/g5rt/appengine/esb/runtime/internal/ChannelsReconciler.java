package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.g5rt.appengine.esb.runtime.IntegrationProcessRuntime;
import com.e1c.g5rt.esb.api.nodes.NodeBase;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Актуализирует таблицы публичных подключений по схемам процессов.
 * <p>
 * Для процессов, схемы которых известны:
 * <ol>
 *     <li>удаляет записи групп, которых нет в схеме процесса, а также помеченные записи групп;</li>
 *     <li>удаляет помеченные записи участников.</li>
 * </ol>
 */
public final class ChannelsReconciler
{
	private final EsbPublicChannelsTableWrapper publicChannels;
	private final Map<String, IntegrationProcessRuntime> runtimesById;

	public ChannelsReconciler(
			EsbPublicChannelsTableWrapper publicChannels,
			Collection<IntegrationProcessRuntime> runtimes)
	{
		this.publicChannels = publicChannels;
		// Keyed by the process unique id, the same key the table rows are grouped by. Two runtimes
		// with the same id make toMap throw IllegalStateException.
		runtimesById = runtimes.stream()
				.collect(Collectors.toMap(IntegrationProcessRuntime::getUniqueId, Function.identity()));
	}

	/**
	 * The group pass must run first. Participant rows are read only after it, so they reflect the
	 * groups it just removed. There is no transaction here, so a failure in the second pass leaves
	 * the first pass applied.
	 */
	public void reconcile()
	{
		// Удалим из таблицы удаленные группы
		for (Map.Entry<String, Set<EsbPublicChannelsTableWrapper.GroupRecord>> entry : this.publicChannels
				.getGroupRows()
				.entrySet()) {
			IntegrationProcessRuntime runtime = this.runtimesById.get(entry.getKey());
			// Процессы, для которых нет схемы, пропускаем.
			if (runtime == null) {
				continue;
			}

			// Group ids are matched against the group node of each row by equals, so both sides
			// must use the same id type.
			Set<?> groupIds = runtime.getScheme().getGroups().map(NodeBase::getId).collect(Collectors.toSet());
			Set<UUID> deleteRows = entry.getValue()
					.stream()
					// Удаляем записи групп, которых нет в схеме, и записи с пустым пользователем.
					.filter(g -> !groupIds.contains(g.getGroupNode()) || g.isUserNull())
					.map(EsbPublicChannelsTableWrapper.GroupRecord::getId)
					.collect(Collectors.toSet());
			// The removal call is skipped when there is nothing to remove.
			if (!deleteRows.isEmpty()) {
				this.publicChannels.removeGroupRows(entry.getKey(), deleteRows);
			}
		}

		for (Map.Entry<String, Set<EsbPublicChannelsTableWrapper.ParticipantRow>> entry : this.publicChannels
				.getParticipantRows()
				.entrySet()) {
			IntegrationProcessRuntime runtime = this.runtimesById.get(entry.getKey());
			// Процессы, для которых нет схемы, пропускаем.
			if (runtime == null) {
				continue;
			}

			// Удалим записи в таблице участников для удаленных групп.
			Set<UUID> deleteRows = entry.getValue()
					.stream()
					.filter(EsbPublicChannelsTableWrapper.ParticipantRow::isGroupsRowMissing)
					.map(EsbPublicChannelsTableWrapper.ParticipantRow::getId)
					.collect(Collectors.toSet());
			if (!deleteRows.isEmpty()) {
				this.publicChannels.deleteChannelsByIds(entry.getKey(), deleteRows);
			}
		}
	}
}
