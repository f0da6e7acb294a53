/*
 * Stand-in for im.ene.toro.PlayerSelector from toro (im.ene.toro3), which Maven Central does not
 * serve. Chooses which of the players that want to play (sorted by player order) a Container
 * plays; every other player is paused.
 */
package im.ene.toro;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import im.ene.toro.widget.Container;

public interface PlayerSelector {

    Collection<ToroPlayer> select(Container container, List<ToroPlayer> items);

    /** Plays the first player that wants to play. */
    PlayerSelector DEFAULT = (container, items) ->
            items.isEmpty() ? Collections.<ToroPlayer>emptyList() : Collections.singletonList(items.get(0));

    /** Plays nothing. */
    PlayerSelector NONE = (container, items) -> Collections.emptyList();
}
