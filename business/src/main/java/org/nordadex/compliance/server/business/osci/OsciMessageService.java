/*
 * Provides lookups over stored OSCI messages and their attachments inside a transaction, returning
 * DTOs rather than entities. Messages are found by server and converted one by one. Attachments
 * are found by message id and primary flag, matching how OsciService saves them during a pull.
 */
package org.nordadex.compliance.server.business.osci;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.nordadex.compliance.server.domain.OsciMessageId;
import org.nordadex.compliance.server.persistence.entity.NordadexAttachment;
import org.nordadex.compliance.server.persistence.repository.OsciMessageContentRepository;
import org.nordadex.compliance.server.persistence.repository.OsciMessageRepository;

@Transactional
@Service
public class OsciMessageService {

	private OsciMessageRepository osciMessageRepository;

	private OsciMessageToDtoMapper osciMessageToDtoMapper;

	private OsciMessageContentRepository osciMessageContentRepository;

	private NordadexAttachmentToDtoMapper nordadexAttachmentToDtoMapper;

	@Inject
	public OsciMessageService(OsciMessageRepository osciMessageRepository, OsciMessageToDtoMapper osciMessageToDtoMapper, OsciMessageContentRepository osciMessageContentRepository, NordadexAttachmentToDtoMapper nordadexAttachmentToDtoMapper) {
		this.osciMessageRepository = osciMessageRepository;
		this.osciMessageToDtoMapper = osciMessageToDtoMapper;
		this.osciMessageContentRepository = osciMessageContentRepository;
		this.nordadexAttachmentToDtoMapper = nordadexAttachmentToDtoMapper;
	}

	public List<OsciMessageDTO> findByOsciServer(OsciServerDTO dto) {
		// Only the id value of the DTO is used, so the DTO must carry an id. A server with no
		// stored messages yields an empty list.
		return osciMessageRepository.findByOsciServerId(dto.getId().getValue()).stream().map(osciMessageToDtoMapper::map).collect(Collectors.toList());
	}

	public NordadexAttachmentDTO findOsciMessageContentStringByOsciMessageId(OsciMessageId id, boolean isPrimary) {

		// A true flag selects the attachment saved as the primary container, and false selects the
		// secondary one.
		final NordadexAttachment byOsciMessageId = osciMessageContentRepository.findByOsciMessageIdAndPrimary(id.getValue(), isPrimary);

		// When no attachment matches, the method returns null rather than throwing, so callers
		// must check for null.
		if (byOsciMessageId == null) {
			return null;
		}

		return nordadexAttachmentToDtoMapper.map(byOsciMessageId);
	}
}
