// Stand-in for the Pangle ad SDK, which no registry serves: the "why this ad" entry of a dislike
// list.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
