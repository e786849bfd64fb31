/*
 * Pool of count particle slots, each an Animation copy of the template that moves away from (x, y)
 * along a random angle for up to lifetime updates. update moves live particles and counts down
 * delays to respawn dead ones, render draws live ones, and start and stop switch both on and off.
 * With spawning false, particles recycle endlessly. With it true, spawns stop once spawnedCount
 * reaches count, and the emitter finishes when none remain active.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ParticleEmitter {
  private Slot[] particles;
  private Image sprite;
  private Animation template;
  private int count;
  private int activeCount;
  private int spawnedCount;
  private int lifetime;
  private int spawnInterval;
  public int x, y;
  public FixedDecimal velocity = new FixedDecimal(1);
  public boolean spawning;
  private boolean done;
  private boolean running = false;
  private ScrollPanel owner;

  public ParticleEmitter(Animation _template, int _count,
                         int _lifetime, int _spawnInterval, ScrollPanel parent) {
    count = _count;
    spawnedCount = 0;
    lifetime = _lifetime;
    spawnInterval = _spawnInterval;
    template = new Animation(_template.frames, parent);
    template.frameOrder = _template.frameOrder;
    template.start(_template.delay);
    owner = parent;
    initParticles();
  }

  private void initParticles() {
    particles = new Slot[count];
    x = y = 0;
    spawning = false;
    for (int i = 0; i < particles.length; i++) {
      particles[i] = createParticle();
      // Staggers first spawns: slot i waits spawnInterval * i updates, so slot 0 appears on the
      // first update.
      particles[i].delay = spawnInterval * i;
    }
  }

  public void start() {
    running = true;
    spawnedCount = 0;
    done = false;
  }

  public void update() {
    if (!running) return;
    for (int i = 0; i < particles.length; i++) {
      if (particles[i].life > 0) {
        // Each update moves a particle by sin(angle) * velocity on x and cos(angle) * velocity on
        // y.
        particles[i].sprite.posX.add(FixedDecimal.multiply(
                    Trig.sin(particles[i].angle), velocity));
        particles[i].sprite.posY.add(FixedDecimal.multiply(
                    Trig.cos(particles[i].angle), velocity));
        particles[i].life--;
        // A particle dies when its life runs out or its animation finishes, and it gets its
        // staggered delay back before it can reappear.
        if (particles[i].life <= 0 || particles[i].sprite.finished) {
          particles[i].life = 0;
          particles[i].delay = spawnInterval * i;
          particles[i].sprite.visible = false;
          activeCount--;
        }
      } else {
        if (!spawning || spawnedCount < count) {
          particles[i].delay--;
          if (particles[i].delay <= 0) {
            particles[i].life = lifetime;
            particles[i].sprite.visible = true;
            if (template != null) {
              particles[i].sprite.start(template.delay);
            }
            particles[i].sprite.posX.set(x);
            particles[i].sprite.posY.set(y);
            spawnedCount++;
            activeCount++;
          }
        }
      }
    }
    if (spawning && spawnedCount >= count && activeCount <= 0) {
      done = true;
      running = false;
    }
  }

  public void render(Graphics g) {
    if (done || !running) return;
    for (int i = 0; i < particles.length; i++) {
      if (particles[i].life > 0) {
        particles[i].sprite.paint(g);
      }
    }
  }

  public void stop() {
    running = false;
  }

  private Slot createParticle() {
     Slot result = new Slot();
     if (template == null) result.sprite = new Animation(sprite, owner);
     else {
       result.sprite = new Animation(template.frames, owner);
       result.sprite.frameOrder = template.frameOrder;
       result.sprite.start(template.delay);
     }
     result.sprite.posX.set(x);
     result.sprite.posY.set(y);
     result.life = 0;
     // The angle is a raw fixed-point value drawn below TWO_PI's raw value, spanning one full
     // turn.
     int randAngle = GameCanvas.randomInt((int) Trig.TWO_PI.value);
     result.angle = new FixedDecimal();
     result.angle.value = randAngle;
     result.delay = spawnInterval;
     return result;
   }
}
