/*
 * Keeps attachment input streams in memory, keyed by attachment id; as a Spring service bean its
 * synchronized map is shared across callers, who put a stream under an id and fetch it later.
 */
package org.nordadex.compliance.server.business.response;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class AttachmentHolderService {

    private Map<String, InputStream> attachmentsMap = Collections.synchronizedMap(new HashMap<>());


    public void addAttachment(TempAttachmentDTO attachmentDTO){
        // An id already present has its earlier stream replaced.
        attachmentsMap.put(attachmentDTO.getId(), attachmentDTO.getInputStream());
    }

    public List<TempAttachmentDTO> getAttachments(List<String> attachmentIds){
        List<TempAttachmentDTO> attachmentDTOS = new ArrayList<>();
        // Ids with no entry still yield a DTO, with a null stream.
        attachmentIds.forEach(id -> attachmentDTOS.add(new TempAttachmentDTO(id, attachmentsMap.get(id))));
        return attachmentDTOS;
    }

    public TempAttachmentDTO getTmptAttachmentDTO(String id){
        // Unlike getAttachments, an unknown id gives null rather than a DTO.
        if(attachmentsMap.containsKey(id)){
            return new TempAttachmentDTO(id, attachmentsMap.get(id));
        }
        return null;
    }

    public void remove(String key){
        attachmentsMap.remove(key);
    }

    public InputStream getAttachmentInputStream(String key){
        return attachmentsMap.get(key);
    }
}
