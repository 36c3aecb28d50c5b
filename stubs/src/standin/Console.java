// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

/**
 * The stand-in server's console: starts a server in the current folder with the plugin jar, ticks
 * it 20 times a second and reads one action a line from standard input (see README).
 */
public final class Console {

    private static final long TICK_NANOS = 50_000_000L;

    private final Server server;
    private final World world;

    private Console(Server server) {
        this.server = server;
        this.world = server.getWorld("world");
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: Console PLUGIN.jar");
            System.exit(2);
        }
        Server server = new Server(new File("."), System.out);
        server.loadPlugin(new File(args[0]));

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException e) {
                System.err.println("error: " + e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();

        new Console(server).run(lines);
        server.stop();
    }

    /** Reads lines until "stop"; a "wait" holds the next line back for that many ticks. */
    private void run(BlockingQueue<String> lines) throws InterruptedException {
        long waiting = 0;
        long next = System.nanoTime();
        while (true) {
            while (waiting == 0) {
                String line = lines.poll();
                if (line == null) break;
                line = line.trim();
                if (line.isEmpty()) continue;
                server.print("> " + line);
                if (line.equals("stop")) return;
                try {
                    waiting = handle(line);
                } catch (RuntimeException e) {
                    server.print("error: cannot do '" + line + "': " + e);
                }
            }
            server.tick();
            if (waiting > 0) waiting--;
            next += TICK_NANOS;
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000, (int) (sleep % 1_000_000));
        }
    }

    /** Does one line and gives the ticks to wait before the next. */
    private long handle(String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "join" -> server.join(words[1]);
            case "quit" -> server.quit(player(words[1]));
            case "spawn" -> {
                Entity entity = world.spawnEntity(location(words, 2), EntityType.valueOf(words[1].toUpperCase()));
                server.print("spawned " + entity.getType() + " with ID " + entity.getEntityId());
            }
            case "list" -> world.getEntities().forEach(entity -> server.print(describe(entity)));
            case "wait" -> {
                return Long.parseLong(words[1]);
            }
            default -> playerAction(player(words[0]), words, line);
        }
        return 0;
    }

    private void playerAction(Player player, String[] words, String line) {
        if (words[1].startsWith("/")) {
            server.dispatchCommand(player, line.substring(line.indexOf('/')));
            return;
        }
        switch (words[1]) {
            case "left" -> server.click(player, Action.LEFT_CLICK_AIR);
            case "right" -> server.click(player, Action.RIGHT_CLICK_AIR);
            case "hit" -> server.hit(player, entity(Integer.parseInt(words[2])));
            case "look" -> {
                Location look = player.getLocation();
                look.setYaw(Float.parseFloat(words[2]));
                look.setPitch(Float.parseFloat(words[3]));
                player.teleport(look);
            }
            case "tp" -> {
                Location to = location(words, 2);
                to.setYaw(player.getLocation().getYaw());
                to.setPitch(player.getLocation().getPitch());
                player.teleport(to);
            }
            case "slot" -> player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
            case "perm" -> {
                if (!words[3].equals("true") && !words[3].equals("false")) {
                    throw new IllegalArgumentException("perm takes true or false");
                }
                player.setPermission(words[2], Boolean.parseBoolean(words[3]));
            }
            default -> throw new IllegalArgumentException("unknown action " + words[1]);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    private Entity entity(int id) {
        return world.getEntities().stream().filter(e -> e.getEntityId() == id).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no entity with ID " + id));
    }

    private Location location(String[] words, int from) {
        return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]));
    }

    private static String describe(Entity entity) {
        StringBuilder line = new StringBuilder().append(entity.getEntityId()).append(' ').append(entity.getType());
        if (entity instanceof Player player) line.append(' ').append(player.getName());
        if (entity.getCustomName() != null) line.append(" \"").append(entity.getCustomName()).append('"');
        line.append(" at ").append(entity.getLocation());
        if (entity instanceof LivingEntity living) {
            line.append(" health ").append(living.getHealth()).append('/').append(living.getMaxHealth());
            if (!living.getActivePotionEffects().isEmpty()) {
                line.append(" effects ").append(living.getActivePotionEffects());
            }
        }
        if (entity instanceof Mob mob && mob.getTarget() != null) {
            line.append(" target ").append(mob.getTarget().getEntityId());
        }
        if (entity instanceof Fireball fireball) {
            line.append(" yield ").append(fireball.getYield()).append(" incendiary ").append(fireball.isIncendiary());
        }
        return line.toString();
    }
}
