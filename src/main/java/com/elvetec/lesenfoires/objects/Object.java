package com.elvetec.lesenfoires.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import fr.quavero.api.object.ParcelableObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Object extends ParcelableObject {

    @JsonProperty
    public long ID;

    public Object() {

    }

    public Object(JsonNode node) {
        // asLong reads the id as a 64-bit long, and a missing "id" gives 0.
        ID = node.path("id").asLong();
    }

    public void update(JsonNode node) {
    }
}
