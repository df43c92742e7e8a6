// Stand-in for the talbenix ad SDK's base ad entity: converts to the public ad type.
package com.talbenix.sdk.internal.entity;

import com.talbenix.sdk.AD;

public abstract class BaseAdEntity {
    public abstract AD convert();
}
